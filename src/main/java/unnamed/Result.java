package unnamed;

/**
 * The state of the push session: connected, the active position source, whether the lookup
 * refused the client, the session is suspended or the client has stopped.
 */
public class Result {
    private boolean connected;
    private boolean stopped;
    private boolean refused;
    private boolean suspended;
    /** the type of the active position source, 50 = none */
    private byte source = 50;

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** the client has stopped */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /** the active position source; the available types are not kept */
    public void setPositionSource(byte source, byte[] sourceTypes) {
        this.source = source;
    }

    public void setRefused(boolean refused) {
        this.refused = refused;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public boolean isAuthenticationError() {
        return refused;
    }

    public boolean isLoggedIn() {
        return connected;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** positioned: a position source is active */
    public boolean isPositioned() {
        return source != 50;
    }

    /** the type of the active position source */
    public byte getPositionSource() {
        return source;
    }
}
