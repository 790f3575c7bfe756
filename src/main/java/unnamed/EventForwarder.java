package unnamed;

/**
 * Forwards link changes and received data to a receiver by
 * running commands on a task executor.
 */
public class EventForwarder implements DataReceiver {

    /**
     * The receiver is reached only through the queued commands.
     */
    private DataReceiver receiver;

    private TaskExecutor executor;

    public EventForwarder(DataReceiver obj, TaskExecutor context) {
        this.executor = context;
        this.receiver = obj;
    }

    /**
     * Each call hands the executor a ClientCommandTask with its own code (0 closed, 1 opened,
     * 2 receive, 4 reset) instead of calling the receiver directly.
     */
    public void onLinkClosed(OpenConnectionClient handler) {
        executor.execute(new ClientCommandTask(this, 0, handler, null));
    }

    public void onLinkOpened(OpenConnectionClient handler) {
        executor.execute(new ClientCommandTask(this, 1, handler, null));
    }

    public void receive(byte[] data, OpenConnectionClient handler) {
        executor.execute(new ClientCommandTask(this, 2, handler, data));
    }

    public void reset() {
        executor.execute(new ClientCommandTask(this, 4, null, null));
    }

    // Gives the queued commands access to the wrapped receiver.
    static DataReceiver getReceiver(EventForwarder forwarder) {
        return forwarder.receiver;
    }

}
