package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The client's node on the push link. It holds what the content delivery receives and tells the
 * controller:
 * - the dashboard (FieldListTransaction): each LongField is a subscription (value = service id,
 *   key = weight), a BooleanField says the account is activated, an IntField is the newest client
 *   version;
 * - the channel list (meta): ChannelItems whose field 0 (LongField) names the service that shows
 *   the channel's content; content items (ChannelItem) carry their event in field 0
 *   (ByteArrayValue, written by ActionVisitor);
 * - personal service transactions: the events of one service;
 * - target notifications (handler 0): target "chat" = [long serviceId][shortString text][event],
 *   target "remove" = [long serviceId][shortString eventId].
 * Chat messages go out as a request with SynchNotification {room, text}; the monitored addresses
 * as a request with ListPacket, answered by an ItemList whose valid fixes mark the online ones.
 */
public class NetworkHost implements NetworkNode, DeliveryTarget, PduReceiver, ResultCallback {
    private final TrackingApi api;
    private final String rootName;
    private final ClientListener listener;
    private Transformer transformer;
    private boolean enabled;
    private FieldListTransaction dashboard;
    private Record channels;
    /** channel id -> content of a channel without grid */
    private final Hashtable notices = new Hashtable();
    /** channel id -> (cell id -> content of that grid cell) */
    private final Hashtable cells = new Hashtable();
    /** service id -> its last personal service transaction */
    private final Hashtable synchs = new Hashtable();
    /** chat request -> its Listener */
    private final Hashtable chats = new Hashtable();

    public NetworkHost(TrackingApi api, String rootName, ClientListener listener, RecordStore2 store, TaskQueue queue) {
        this.api = api;
        this.rootName = rootName;
        this.listener = listener;
    }

    /** Also the forceSync flag of the content delivery. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (transformer != null) {
            transformer.setEnabled(enabled);
        }
    }

    public void sendChat(UserEvent event, String text, String room, Listener result) {
        SynchNotification message = new SynchNotification(new String[] {room, text}, null, (byte) 0);
        chats.put(message, result);
        api.addSynchRequest(rootName, message, this);
    }

    public void setMonitorList(String[] addresses) {
        api.addSynchRequest(rootName, new ListPacket(addresses), this);
    }

    /** The service ids and scope levels to synchronise; new ones mean a sync is running. */
    public void deliver(long[] serviceIds, byte[] levels) {
        if (transformer != null && transformer.transform(serviceIds, levels).length > 0) {
            listener.updateSynching(true);
        }
    }

    /**
     * Chat results: 0 sent, 7 target offline (22), 1 not connected (23), 4 no answer (21), else the
     * server's error.
     */
    public void onResult(Context request, Reply response, byte error) {
        Listener chat = (Listener) chats.remove(request);
        if (chat != null) {
            chat.onStateChanged(error == 22 ? 7 : error == 23 ? 1 : error == 21 ? 4 : error);
        } else if (request instanceof ListPacket && response instanceof ItemList) {
            String[] names = ((ListPacket) request).getNames();
            LocationFix[] fixes = ((ItemList) response).getItems();
            byte[] states = new byte[names.length];
            for (int i = 0; i < states.length; i++) {
                states[i] = (byte) (fixes != null && i < fixes.length && fixes[i].isValid() ? 2 : 0);
            }
            listener.updateEventStates(names, states);
        }
    }

    public void deliver(String requestId, MapListener message) {
        Log.log(4, "[NetworkHost] no subscription of the root node for " + requestId + ": " + message);
    }

    public byte[] handlePdu(byte[] target, byte[] data) {
        receivePdu(target, data);
        return new byte[0];
    }

    public void receivePdu(byte[] target, byte[] data) {
        try {
            String kind = new String(target, "UTF-8");
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            long serviceId = DataIo.readLong(in);
            if ("chat".equals(kind)) {
                String text = DataIo.readShortString(in);
                IndexedEntry event = new IndexedEntry();
                event.readFrom(new ActionVisitor(in, null));
                listener.addIncomingEvent(serviceId, event, text);
            } else if ("remove".equals(kind)) {
                listener.removeEvent(serviceId, DataIo.readShortString(in));
            }
        } catch (IOException e) {
            Log.log(6, "[NetworkHost] unreadable notification", e);
        }
    }

    // ---- ItemIndex: what ContentDeliveryManager receives

    public void addChange(Transformer tr) {
        this.transformer = tr;
        tr.setEnabled(enabled);
    }

    public void addConfig(FieldListTransaction cfg) {
        this.dashboard = cfg;
        TypedField[] fields = cfg.getFieldList().getFields();
        Vector services = new Vector();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] instanceof LongField) {
                services.addElement(new SubscriptionMessage(((LongField) fields[i]).getValue(), fields[i].getKey()));
            } else if (fields[i] instanceof BooleanField) {
                listener.setAccountActivated(((BooleanField) fields[i]).getValue());
            } else if (fields[i] instanceof IntField) {
                listener.setNewestVersion(((IntField) fields[i]).getValue());
            }
        }
        SubscriptionMessage[] batch = new SubscriptionMessage[services.size()];
        services.copyInto(batch);
        listener.updateServices(new ServiceBatch(batch));
    }

    /** The channel list (ChannelUpdate's meta data). */
    public void removeNotice(Record meta) {
        this.channels = meta;
    }

    public void addNotice(Record notice) {
        notices.put(new Integer(notice.getChannelId()), notice);
    }

    public void addItemDefinition(IndexedRecord r) {
        Hashtable byCell = cellsOf(r.getChannelId());
        int[] indices = r.getIndices();
        for (int i = 0; indices != null && i < indices.length; i++) {
            byCell.put(new Integer(indices[i]), r);
        }
    }

    /** Keeps the grid content of these cells only. */
    public void fillIndices(int channelId, int[] cellIds) {
        Hashtable byCell = cellsOf(channelId);
        Hashtable kept = new Hashtable();
        for (int i = 0; i < cellIds.length; i++) {
            Object r = byCell.get(new Integer(cellIds[i]));
            if (r != null) {
                kept.put(new Integer(cellIds[i]), r);
            }
        }
        cells.put(new Integer(channelId), kept);
    }

    public int getPairIndex(int channelId, int cellId) {
        IndexedRecord r = (IndexedRecord) cellsOf(channelId).get(new Integer(cellId));
        return r == null ? 0 : r.getTransactionId();
    }

    public int getIndexAt(int channelId) {
        Record n = (Record) notices.get(new Integer(channelId));
        return n == null ? 0 : n.getTransactionId();
    }

    public ChannelItem[] getEntries() {
        return channels == null ? null : channels.getEntries();
    }

    /** The channel's alert level rose: show its content again. */
    public void swapEntries(int channelId, int level) {
        ChannelItem[] entries = getEntries();
        for (int i = 0; entries != null && i < entries.length; i++) {
            if (entries[i].getChannelId() == channelId) {
                showChannel(entries[i]);
            }
        }
    }

    /** After a channel update: every channel's content goes to its service. */
    public void flush() {
        ChannelItem[] entries = getEntries();
        for (int i = 0; entries != null && i < entries.length; i++) {
            showChannel(entries[i]);
        }
    }

    public void addTransaction(PersonalServiceTransaction txn) {
        synchs.put(new Long(txn.getServiceId()), txn);
        listener.replaceEvents(txn.getServiceId(), events(txn.getEntries()));
    }

    /** After the transactions: the sync is done. */
    public void compact() {
        listener.updateSynching(false);
    }

    public void clearAll() {
        dashboard = null;
        channels = null;
        notices.clear();
        cells.clear();
        synchs.clear();
    }

    public int getSize() {
        return dashboard == null ? 0 : dashboard.getTransactionId();
    }

    public int getCount() {
        return channels == null ? 0 : channels.getTransactionId();
    }

    public int indexOfId(long id) {
        PersonalServiceTransaction t = (PersonalServiceTransaction) synchs.get(new Long(id));
        return t == null ? 0 : t.getTransactionId();
    }

    public int lookupIndex(long id) {
        PersonalServiceTransaction t = (PersonalServiceTransaction) synchs.get(new Long(id));
        return t == null ? 0 : t.getLevel();
    }

    /** Keeps the transactions of these services only. */
    public void removeIds(long[] ids) {
        Enumeration e = synchs.keys();
        while (e.hasMoreElements()) {
            Long id = (Long) e.nextElement();
            boolean keep = false;
            for (int i = 0; i < ids.length && !keep; i++) {
                keep = ids[i] == id.longValue();
            }
            if (!keep) {
                synchs.remove(id);
            }
        }
    }

    private Hashtable cellsOf(int channelId) {
        Hashtable byCell = (Hashtable) cells.get(new Integer(channelId));
        if (byCell == null) {
            cells.put(new Integer(channelId), byCell = new Hashtable());
        }
        return byCell;
    }

    private void showChannel(ChannelItem channel) {
        LongField service = (LongField) channel.getProperties().getField((short) 0);
        if (service == null) {
            return;
        }
        Vector items = new Vector();
        Record notice = (Record) notices.get(new Integer(channel.getChannelId()));
        addAll(items, notice == null ? null : notice.getEntries());
        Enumeration e = cellsOf(channel.getChannelId()).elements();
        while (e.hasMoreElements()) {
            addAll(items, ((IndexedRecord) e.nextElement()).getEntries());
        }
        ChannelItem[] all = new ChannelItem[items.size()];
        items.copyInto(all);
        listener.replaceEvents(service.getValue(), events(all));
    }

    private static void addAll(Vector v, ChannelItem[] items) {
        for (int i = 0; items != null && i < items.length; i++) {
            if (!v.contains(items[i])) {
                v.addElement(items[i]);
            }
        }
    }

    /** The events in field 0 of the items; unreadable ones are left out. */
    private static IndexedEntry[] events(ChannelItem[] items) {
        Vector v = new Vector();
        for (int i = 0; items != null && i < items.length; i++) {
            ByteArrayValue data = (ByteArrayValue) items[i].getProperties().getField((short) 0);
            try {
                IndexedEntry event = new IndexedEntry();
                event.readFrom(new ActionVisitor(new DataInputStream(new ByteArrayInputStream(data.getData())), null));
                v.addElement(event);
            } catch (IOException ex) {
                Log.log(6, "[NetworkHost] unreadable event in " + items[i], ex);
            }
        }
        IndexedEntry[] result = new IndexedEntry[v.size()];
        v.copyInto(result);
        return result;
    }
}
