package unnamed;

/**
 * Runs tasks, at once or later on its own thread.
 */
public interface TaskExecutor {
    void execute(Runnable task);
}
