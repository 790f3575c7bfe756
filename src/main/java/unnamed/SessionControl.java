package unnamed;

/**
 * Life cycle of the push session.
 */
public interface SessionControl {
    void onConnected();

    Runnable storeTask();

    void sendFirstFix();

    void reset();

    boolean isReady();
}
