package unnamed;

/**
 * The state of the push session: connected, started, the active position source, and whether the
 * lookup refused the client or the session is suspended.
 */
public class Result {
    private boolean connected;
    private boolean ready;
    private boolean refused;
    private boolean suspended;
    /** the type of the active position source, 50 = none */
    private byte source = 50;

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** the active position source; the available types are not kept */
    public void putMessage(byte source, byte[] sourceTypes) {
        this.source = source;
    }

    public void setFlag(boolean refused) {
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

    /** positioned: the client runs and a position source is active */
    public boolean isReady() {
        return ready && source != 50;
    }

    /** the type of the active position source */
    public byte getFlags() {
        return source;
    }
}
