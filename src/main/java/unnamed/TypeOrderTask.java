package unnamed;

/**
 * Wraps one applyOrder call as a task and holds the payload until it runs.
 */
class TypeOrderTask implements Runnable {

    private byte data[];
    private final PositioningEngine sender;
    
    public TypeOrderTask(PositioningEngine sender, byte data[]) {
        this.sender = sender;
        this.data = data;
    }
    
    public void run() {
        PositioningEngine.applyOrder(sender, data);
    }

}
