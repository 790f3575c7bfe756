package unnamed;

/**
 * Base of the position providers. A provider runs (onStart) from the first activate, prepare,
 * pause or deactivate until stop (onStop): one that is not selected keeps running, so that it can
 * take over again. Each fix it delivers is stamped, passed to the listener and reported to the
 * handler; a stopped provider delivers nothing. With an executor, delivery moves onto its thread.
 */
public abstract class AbstractPositionProvider implements PositionProvider {

    protected boolean started;
    private long lastFixTime;
    private LocationFix source;
    private DataListener listener;
    private EventHandler handler;
    private DataListener forwarder;

    public AbstractPositionProvider() {
        forwarder = new FixForwarder(this, this);
    }

    public AbstractPositionProvider(TaskExecutor platform) {
        forwarder = new QueuedListener(new FixForwarder(this, this), platform);
    }

    protected abstract void onStart();

    protected abstract void onStop();

    protected void deliver(LocationFix fix) {
        forwarder.onPositionFix(fix);
    }

    static void handleFix(AbstractPositionProvider owner, LocationFix fix, AbstractPositionProvider source) {
        if (!owner.started) {
            return;
        }
        owner.lastFixTime = System.currentTimeMillis();
        owner.source = fix;
        owner.listener.onPositionFix(fix);
        owner.handler.onEvent(source);
    }

    private void setStarted(boolean on) {
        if (started != on) {
            started = on;
            if (on) {
                onStart();
            } else {
                onStop();
            }
        }
    }

    public void activate() {
        setStarted(true);
    }

    public void deactivate() {
        setStarted(true);
    }

    public void prepare() {
        setStarted(true);
    }

    public void pause() {
        setStarted(true);
    }

    public void stop() {
        setStarted(false);
    }

    /**
     * True when the last fix is at most timeout ms old.
     */
    public boolean isFresh(int timeout) {
        return source != null && System.currentTimeMillis() - lastFixTime <= timeout;
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    public void setHandler(EventHandler handler) {
        this.handler = handler;
    }

    public LocationFix getSource() {
        return source;
    }
}
