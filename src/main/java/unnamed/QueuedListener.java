/*
 * Forwards each position fix to a delegate listener by queueing a ListenerNotifier on the
 * executor, so delivery runs wherever the executor runs tasks.
 */
package unnamed;

public class QueuedListener implements DataListener {

    private DataListener delegate;
    private TaskExecutor queue;

    public QueuedListener(DataListener delegate, TaskExecutor queue) {
        this.delegate = delegate;
        this.queue = queue;
    }

    public void onPositionFix(LocationFix data) {
        this.queue.execute(new ListenerNotifier(this.delegate, data));
    }

}
