package unnamed;

/**
 * The state of the controller as the header and the deck show it.
 */
public interface StatusReport {
    /** logged in */
    boolean isBusy();

    /** synching */
    boolean isReady();

    /** positioned */
    boolean isActive();

    /** the account is activated */
    boolean isFailed();

    /** a newer client version is available */
    boolean isClosed();

    /** 0 = no status text */
    byte getStatusCode();

    String getStatusText();

    /** unread events */
    int getRetryCount();
}
