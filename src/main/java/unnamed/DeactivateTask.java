package unnamed;

/**
 * A runnable which wraps a deactivation call on a positioning engine.
 */
class DeactivateTask implements Runnable {

    private final PositioningEngine sel;

    DeactivateTask(PositioningEngine sel) {
        this.sel = sel;
    }

    /**
     * Runs the engine's stop path, which releases all providers and notifies the sink.
     */
    public void run() {
        PositioningEngine.stop(sel);
    }
}
