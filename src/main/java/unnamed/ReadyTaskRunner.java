package unnamed;

/**
 * Runs a snapshot of the client's ready tasks on the task queue.
 */
class ReadyTaskRunner implements Runnable {
    private final Runnable[] tasks;

    ReadyTaskRunner(AnalyticsClient client, Runnable[] tasks) {
        this.tasks = tasks;
    }

    public void run() {
        for (int i = 0; i < tasks.length; i++) {
            tasks[i].run();
        }
    }
}
