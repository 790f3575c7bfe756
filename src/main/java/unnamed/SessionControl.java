package unnamed;

/**
 * Life cycle of the push session.
 */
public interface SessionControl {
    void scheduleClose();

    Runnable closeTask();

    void sendFirstFix();

    void reset();

    boolean isReady();
}
