package unnamed;

import java.util.Vector;

/**
 * Reports client events to the analytics queue; events raised before connect are held back until
 * then. As a service listener it reports received (extra 1), changed (2) and removed (3) events
 * by event id.
 */
public class BufferedSender implements Callback {
    private final Vector pending = new Vector();
    private AnalyticsQueue queue;

    private synchronized void report(ClientEvent event) {
        if (queue == null) {
            pending.addElement(event);
        } else {
            queue.add(event);
        }
    }

    /** Reports a start after a clean exit. */
    public void sendPing() {
        RestartClientEvent event = new RestartClientEvent();
        event.setTimestamp(System.currentTimeMillis());
        report(event);
    }

    public synchronized void connect(AnalyticsQueue queue, PushPluginController controller, boolean firstStart) {
        this.queue = queue;
        if (firstStart) {
            FirstClientEvent event = new FirstClientEvent();
            event.setTimestamp(System.currentTimeMillis());
            queue.add(event);
        }
        for (int i = 0; i < pending.size(); i++) {
            queue.add((ClientEvent) pending.elementAt(i));
        }
        pending.removeAllElements();
    }

    /**
     * Reports the time from start to the first events (action code, in tenths of a second) with
     * the device id; flag 1 on the first start.
     */
    public void reportStartup(int startupMs, String deviceId, boolean firstTime) {
        report(new ActionClientEvent(System.currentTimeMillis(), (short) Math.min(startupMs / 100, Short.MAX_VALUE),
                (byte) (firstTime ? 1 : 0), deviceId));
    }

    private void reportEvent(Item item, int kind) {
        ActionClientEvent event = new ActionClientEvent(System.currentTimeMillis(), (short) 0, (byte) 0, item.getEventId());
        event.setExtra((byte) kind);
        report(event);
    }

    public void handleNewEvent(Item item, Descriptor service) {
        reportEvent(item, 1);
    }

    public void handleEventChanged(Item item, Descriptor service) {
        reportEvent(item, 2);
    }

    public void handleEventRemoved(Item item, Descriptor service) {
        reportEvent(item, 3);
    }

    public void handleBulkEventChange(Descriptor service, Item[] removed, Item[] added) {
        for (int i = 0; i < removed.length; i++) {
            reportEvent(removed[i], 3);
        }
        for (int i = 0; i < added.length; i++) {
            reportEvent(added[i], 1);
        }
    }
}
