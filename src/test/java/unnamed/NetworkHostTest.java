/*
 * Drives NetworkHost with a TrackingApi that keeps the last synchronous request and its callback,
 * and a ClientListener that appends one entry per call to log, so each test compares log with the
 * expected call sequence. The tests feed in a config and a service transaction, a chat send with
 * incoming chat and remove PDUs, and a monitor list; the test itself invokes the saved callback to
 * play the server's reply.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The node on the push link turns content sync, target notifications and request results into
 * ClientListener calls.
 */
public class NetworkHostTest {
    private final StringBuffer log = new StringBuffer();
    private ResultCallback pending;
    private Context sent;

    private final TrackingApi api = new TrackingApi() {
        public void subscribe(IdentifiedHandle subscription) {}
        public void unsubscribe(String subject, String who) {}
        public Reply request(String feature, Context data) { return null; }
        // The only call that does anything: it keeps the request and callback and accepts it by
        // returning true.
        public boolean addSynchRequest(String feature, Context data, ResultCallback callback) {
            sent = data;
            pending = callback;
            return true;
        }
    };

    private final ClientListener listener = new ClientListener() {
        public void updateServices(ServiceBatch services) {
            SubscriptionMessage[] s = services.getSubscriptions();
            for (int i = 0; i < s.length; i++) {
                log.append("service " + s[i].getSubscriptionId() + "/" + s[i].getValue() + ";");
            }
        }
        public void replaceEvents(long serviceId, IndexedEntry[] events) {
            log.append("events " + serviceId + ":" + events.length + ":" + events[0].getLabel() + ";");
        }
        public boolean addIncomingEvent(long serviceId, IndexedEntry event, String message) {
            log.append("incoming " + serviceId + ":" + event.getLabel() + ":" + message + ";");
            return true;
        }
        public void updateEventStates(String[] eventIds, byte[] states) {
            log.append("states " + eventIds[0] + "=" + states[0] + ";");
        }
        public void removeEvent(long serviceId, String eventId) {
            log.append("remove " + serviceId + ":" + eventId + ";");
        }
        public void setAccountActivated(boolean activated) { log.append("activated " + activated + ";"); }
        public void updateSynching(boolean synching) { log.append("synching " + synching + ";"); }
        public void setNewestVersion(long version) { log.append("version " + version + ";"); }
    };

    private final NetworkHost host = new NetworkHost(api, "root", listener, null, null);

    private static byte[] event(String label) throws IOException {
        IndexedEntry e = new IndexedEntry();
        e.setLabel(label);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Serializes the entry with ActionVisitor, the byte form the host reads from ChannelItem
        // properties and from chat PDUs.
        new ActionVisitor(null, new DataOutputStream(b)).write(e);
        return b.toByteArray();
    }

    @Test
    public void contentSyncBecomesServicesAndEvents() throws IOException {
        FieldListTransaction dashboard = new FieldListTransaction();
        dashboard.setTransactionId(9);
        // The boolean field true and the int field 105 come back in the log as activated true and
        // version 105.
        dashboard.setFieldList(new FieldList(new TypedField[] {new LongField((short) 3, 42L), new BooleanField((short) 1, true), new IntField((short) 2, 105)}));
        host.addConfig(dashboard);
        ChannelItem item = new ChannelItem();
        item.setProperties(new FieldList(new TypedField[] {new ByteArrayValue((short) 0, event("ev1"))}));
        PersonalServiceTransaction txn = new PersonalServiceTransaction();
        txn.setServiceId(42L);
        txn.setLevel(2);
        txn.setTransactionId(17);
        txn.setEntries(new ChannelItem[] {item});
        host.addTransaction(txn);
        // compact is what delivers the added transactions; the expected log gives the order of
        // listener calls, ending with synching false.
        host.compact();
        assertEquals("activated true;version 105;service 42/3;events 42:1:ev1;synching false;", log.toString());
        // getSize gives the config's transaction id 9, indexOfId the service transaction's id 17,
        // and lookupIndex its level 2.
        assertEquals(9, host.getSize());
        assertEquals(17, host.indexOfId(42L));
        assertEquals(2, host.lookupIndex(42L));
        // Removing id 7, one never added here, still sets indexOfId(42) to 0.
        host.removeIds(new long[] {7L});
        assertEquals(0, host.indexOfId(42L));
    }

    @Test
    public void chatGoesOutAsARequestAndComesInAsANotification() throws IOException {
        final byte[] state = new byte[1];
        host.sendChat(null, "hello", "room1", new Listener() {
            public void onStateChanged(byte s) { state[0] = s; }
        });
        assertEquals("room1", ((SynchNotification) sent).getNames()[0]);
        // Plays the reply with status byte 22, which must reach the listener as state 7.
        pending.onResult(sent, null, (byte) 22);
        assertEquals(7, state[0]);

        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        // PDU body: the service id as a long, then a short string (the message for chat, the event
        // id for remove), then for chat the serialized event.
        out.writeLong(5L);
        DataIo.writeShortString(out, "hi");
        out.write(event("ev2"));
        host.handlePdu("chat".getBytes("UTF-8"), b.toByteArray());
        b.reset();
        out.writeLong(5L);
        DataIo.writeShortString(out, "ev2");
        host.receivePdu("remove".getBytes("UTF-8"), b.toByteArray());
        assertEquals("incoming 5:ev2:hi;remove 5:ev2;", log.toString());
    }

    @Test
    public void monitoredAddressesWithAValidFixAreOnline() {
        // Setting the monitor list sends a request; answering it with one valid fix logs the
        // monitored name with state 2.
        host.setMonitorList(new String[] {"bob"});
        LocationFix fix = new LocationFix();
        fix.setValid(true);
        pending.onResult(sent, new ItemList(new LocationFix[] {fix}), (byte) 0);
        assertEquals("states bob=2;", log.toString());
    }
}
