package unnamed;

/**
 * The push session as the controller sees it: the node that takes pushed notifications and the
 * password that starts the session.
 */
public interface ConnectionListener {
    void setNotificationHandler(PduReceiver handler);

    void addCredentials(TextHolder password);

    /** closes the push session (sleep without connection) */
    void scheduleClose();
}
