package unnamed;

/**
 * The state of the controller as the header and the deck show it.
 */
public interface StatusReport {
    /** logged in */
    boolean isSignedIn();

    /** synching */
    boolean isSynching();

    /** positioned */
    boolean isPositioned();

    /** the account is activated */
    boolean isActivated();

    /** a newer client version is available */
    boolean isUpdateAvailable();

    /** 0 = no status text */
    byte getStatusCode();

    String getStatusText();

    /** unread events */
    int getUnreadCount();
}
