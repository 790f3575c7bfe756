package unnamed;

/**
 * A runnable which wraps a start call on a positioning engine.
 */
class StartTask implements Runnable {

    private final PositioningEngine engine;

    StartTask(PositioningEngine engine) {
        this.engine = engine;
    }

    public void run() {
        PositioningEngine.start(engine);
    }
}
