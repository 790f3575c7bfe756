/*
 * Sends request packets and waits for their transaction results. A packet's pending table allows
 * at most one request in flight per transaction id. Blocking requests go to the task executor as
 * an ItemUpdateTask, while dispatch sends on the caller's thread.
 */
package unnamed;

import java.util.Hashtable;

public class RequestConductor {
    private PacketSink sender;
    private int timeout;
    private TaskExecutor dispatcher;

    public RequestConductor(PacketSink sender, int timeout, TaskExecutor taskDispatcher) {
        this.sender = sender;
        this.timeout = timeout;
        this.dispatcher = taskDispatcher;
    }

    public void dispatchBlockingRequest(Packet p, ItemListener listener) {
        if (Log.isLoggable(3)) {
            Log.log(3, "[RequestConductor] dispatchBlockingRequest, senderIsAbleToSend: " + sender.canSend());
        }
        // When the sender cannot send, the listener hears onTransactionDropped at once and no task
        // is queued.
        if (sender.canSend()) {
            dispatcher.execute(new ItemUpdateTask(this, p, listener));
        } else {
            if (Log.isLoggable(6)) {
                Log.log(6, "[RequestConductor] trying to dispatch blocking request, but sender is not able to send " + sender);
            }
            listener.onTransactionDropped(p.getTransaction());
        }
    }

    /**
     * Runs sendRequest on the caller's thread, so the caller blocks until the wait ends; when the
     * sender cannot send, the packet is skipped with no notice.
     */
    public void dispatch(Packet p) {
        if (sender.canSend()) {
            sendRequest(p);
        }
    }

    /**
     * Polls every 500 ms until the id leaves the table; interruptions are swallowed and polling
     * goes on.
     */
    private void waitForId(Hashtable waitHashTable, Integer id) {
        while (waitHashTable.containsKey(id)) {
            long sleepTime = 500;
            if (Log.isLoggable(3)) {
                Log.log(3, "[RequestConductor] doRequest waiting for previous transaction with the same id " +
                        id + " to terminate. Sleeping " + sleepTime + " ms in blocking thread (shouldnt harm non blocking threads.");
            }
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException ie) {
            }
        }
    }

    private void sendRequest(Packet packet) {
        Hashtable waitHashTable = packet.getPendingTable();
        Transaction transaction = packet.getTransaction();
        byte packetCode = packet.getCode();
        byte[] data = packet.getPayload();
        boolean allowStart = false;
        Integer id = transaction.getTransactionId();
        // The id is checked and claimed under the table's lock, but the wait happens outside it so
        // the holder can remove its id. After waking, the loop checks again because another thread
        // may have claimed the id first.
        while (!allowStart) {
            allowStart = true;
            synchronized (waitHashTable) {
                if (waitHashTable.containsKey(id)) {
                    allowStart = false;
                } else {
                    waitHashTable.put(id, transaction);
                }
            }
            if (!allowStart) {
                waitForId(waitHashTable, id);
            }
        }
        if (Log.isLoggable(3)) {
            Log.log(3, "[RequestConductor] sending transaction request type=" +
                    packetCode + " id=" + transaction.getTransactionId() + " trans=" + transaction);
        }
        sender.onPacket(packetCode, transaction.getTransactionId().intValue(), data);
        // Waits with the configured timeout. An interrupt also ends the wait, and in every case
        // the id is released below so waiting requests can go ahead.
        try {
            transaction.waitForResult(timeout);
        } catch (InterruptedException ie) {
            if (Log.isLoggable(5)) {
                Log.log(5, "[RequestConductor] doRequest interrupted ", ie);
            }
        }
        synchronized (waitHashTable) {
            waitHashTable.remove(transaction.getTransactionId());
        }
    }

    // gives the dispatched task access to the private request method
    static void doSendRequest(RequestConductor conductor, Packet packet) {
        conductor.sendRequest(packet);
    }
}
