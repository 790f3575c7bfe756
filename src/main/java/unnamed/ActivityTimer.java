package unnamed;

/**
 * Tracks the request, response, receive and ping times of a connection
 */
public class ActivityTimer
{
    /**
     * Time the request was made
     */
    protected long requestTime;

    /**
     * Time the response was received
     */
    protected long responseTime;

    /**
     * Time the last message of any type was received
     */
    private long receiveTime;

    /**
     * Time the ping request was made
     */
    protected long pingTime;

    /**
     * Ping settings
     */
    private PingConfig config;

    /**
     * Set by markDirty
     */
    protected boolean dirty;

    /**
     * boolean flag indicating active state
     */
    private boolean active;

    /**
     * Constructor
     */
    public ActivityTimer(PingConfig newConfig)
    {
        config = newConfig;
    }

    /**
     * Update the record time for the last request
     */
    public void markRequest()
    {
        requestTime = System.currentTimeMillis();
    }

    /**
     * Update the record time for the last response
     */
    public void markResponse()
    {
        responseTime = System.currentTimeMillis();
    }

    /**
     * Update the ping request time
     */
    public void markPing()
    {
        pingTime = System.currentTimeMillis();
    }

    /**
     * Update the last message received time
     */
    public void markReceive()
    {
        receiveTime = System.currentTimeMillis();
    }

    /**
     * Set the object activity state
     * 
     * @param state new state of object
     */
    public void setActive(boolean state)
    {
        active = state;
    }

    /**
     * Get the object activity state
     * 
     * @return active state
     */
    public boolean getActive()
    {
        return active;
    }

    /**
     * Is the client still within its timeout period
     * 
     * @return true if the client has not timed out yet
     */
    public boolean isWithinTimeout() {
        if (active || !isPingOverdue()) {
            return true;
        } else {
            long now = System.currentTimeMillis();

            return pingTime + config.getTimeToWaitForPingResponseMillis() >= now;
        }
    }

    /**
     * Has nothing been received since the ping request
     */
    protected boolean isPingUnanswered()
    {
        return receiveTime < pingTime;
    }

    /**
     * Has neither a response nor any other message arrived since the ping request
     */
    private boolean isPingOverdue()
    {
        return (responseTime < pingTime && isPingUnanswered());
    }

    /**
     * Has the timer expired
     * 
     * @return true if the timer has timed out, false otherwise
     */
    public boolean isExpired()
    {
        if (isPingUnanswered()) {
            return false;
        }

        long lastUpdate = getLastActivity();
        long now = System.currentTimeMillis();
        long expiration = lastUpdate + getTimeoutMillis();
        
        if (lastUpdate > 0 && now > expiration) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Determine how long to wait before timing out
     * 
     * @return the number of millis to wait before timing out
     */
    protected int getTimeoutMillis()
    {
        return config.getPingPeriodMillis();
    }

    /**
     * Get time of last activity
     */
    protected long getLastActivity()
    {
        long lastUpdate = pingTime > requestTime ? pingTime : requestTime;

        lastUpdate = lastUpdate > receiveTime ? lastUpdate : receiveTime;
        lastUpdate = lastUpdate > responseTime ? lastUpdate : responseTime;

        return lastUpdate;
    }

    /**
     * Reset activity timer values to defaults
     */
    protected void reset()
    {
        requestTime = 0;
        pingTime = 0;
        receiveTime = 0;
        responseTime = 0;
    }

    /**
     * Mark the timer as dirty
     */
    public void markDirty()
    {
        dirty = true;
    }
}
