/*
 * Holds a background task queue, a connection status record and a standalone config, and exposes
 * one shared instance through getInstance. The constructor starts the queue's thread and claims
 * the static slot only when it is empty; shutdown stops the queue and clears the slot so the next
 * getInstance builds a fresh manager. Sending a chat schedules a random-delay task and, when auto
 * answer is on, a one-shot auto-answer task.
 */
package unnamed;

import java.util.Random;

public class ConnectionManager implements DataListener
{
    private TaskQueue scheduler;
    private PushPluginController deckSession;
    private Result settings;
    private StandaloneSettings config;
    private static ConnectionManager instance;

    public ConnectionManager()
    {
        this.scheduler = new TaskQueue();
        new Thread(this.scheduler).start();
        this.settings = new Result();
        this.settings.setConnected(false);
        this.settings.setStopped(false);
        this.settings.setPositionSource((byte)50, new byte[0]);
        this.config = new StandaloneSettings();
        this.deckSession = PushPluginController.getInstance();

        if (instance == null)
        {
            instance = this;
        }
    }

    public int randomDelay()
    {
        // Scales a float in [0, 1) by the config total and truncates, so a total of 1000 yields 0
        // to 999.
        return (int)((new Random(System.currentTimeMillis())).nextFloat() * this.config.getTotal());
    }

    public void shutdown()
    {
        this.scheduler.stop();
        instance = null;
    }

    public static ConnectionManager getInstance()
    {
        if (instance == null)
        {
            instance = new ConnectionManager();
        }

        return instance;
    }

    public void onPositionFix(LocationFix profile)
    {
        this.deckSession.onPositionFix(profile);
    }

    public void sendChat(UserEvent event, String label, String detail, Listener listener)
    {
        this.scheduler.execute(new RandomDelayTask(this, listener));

        if (this.config.isAutoAnswer())
        {
            // The event must be a NearbyItem or the cast fails. The task runs once, 3500 ms later.
            this.scheduler.enqueueOnce(new AutoAnswerTask(this, event, ((NearbyItem)event).getTimestamp()), 3500);
        }
    }

    static PushPluginController deckSessionOf(ConnectionManager manager)
    {
        // Static accessors let same-package code reach the session and config of a given manager.
        return manager.deckSession;
    }

    static StandaloneSettings configOf(ConnectionManager manager)
    {
        return manager.config;
    }
}
