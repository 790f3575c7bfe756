package unnamed;

/**
 * A runnable which wraps a start call on a positioning engine.
 */
class DelayedRunnable implements Runnable {

    private final PositioningEngine engine;

    DelayedRunnable(PositioningEngine engine, Object unused) {
        this.engine = engine;
    }

    public void run() {
        PositioningEngine.start(engine);
    }
}
