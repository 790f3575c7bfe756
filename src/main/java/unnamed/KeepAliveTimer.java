package unnamed;

/**
 * Runs the connection's checkPing every period while enabled. It is scheduled once on the queue
 * and kept across sessions; setConnection points it at the next session's link.
 */
class KeepAliveTimer implements Runnable {
    private OpenConnectionClient connection;
    private boolean enabled = true;

    KeepAliveTimer(OpenConnectionClient connection, TaskQueue queue, int periodMs) {
        this.connection = connection;
        queue.enqueuePeriodic(this, periodMs);
    }

    void setConnection(OpenConnectionClient connection) {
        this.connection = connection;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void run() {
        if (enabled) {
            connection.checkPing();
        }
    }
}
