package unnamed;

/**
 * A source of location fixes which a positioning engine can activate,
 * pause and stop. Each provider has a timeout after which its last
 * position is no longer considered fresh.
 */
public interface PositionProvider extends StateListener {

    /**
     * Return type id of this provider.
     */
    public byte getType();

    /**
     * May return null. The engine then schedules nothing for this provider.
     */
    public Runnable createTask();

    /**
     * The engine uses this as the delay when it enqueues the task from createTask.
     */
    public int getInterval();

    public void activate();

    public void deactivate();

    /**
     * Bring the location provider in an state where it can produce
     * its first real location update as fast as possible.
     */
    public void prepare();

    public void stop();

    public void pause();

    /**
     * The engine passes the timeout it keeps for this provider's type.
     */
    public boolean isFresh(int timeout);

    public void setListener(DataListener listener);

    public void setHandler(EventHandler handler);
}
