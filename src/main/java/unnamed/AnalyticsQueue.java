package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Client events waiting to go to the server piggyback on a ping (type 1): each event is its id
 * byte, then the event; the whole is led by the count. Kept in the record store between runs.
 */
public class AnalyticsQueue implements DataSource {
    private final Vector events = new Vector();

    public synchronized void add(ClientEvent event) {
        events.addElement(event);
    }

    public synchronized void restore(StreamCodec2 codec) throws IOException {
        int n = DataIo.readInt(codec.in);
        for (int i = 0; i < n; i++) {
            ClientEvent event = ClientEvent.create(DataIo.readByte(codec.in));
            event.readFrom(codec);
            events.addElement(event);
        }
    }

    public synchronized byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StreamCodec2 codec = ServiceLocator.getInstance().create(null, new DataOutputStream(bytes));
        DataIo.writeInt(codec.out, events.size());
        for (int i = 0; i < events.size(); i++) {
            ClientEvent event = (ClientEvent) events.elementAt(i);
            DataIo.writeByte(codec.out, event.getId());
            event.writeTo(codec);
        }
        return bytes.toByteArray();
    }

    public synchronized boolean isValid() {
        return !events.isEmpty();
    }

    /** Time of the oldest waiting event; none waiting is never overdue. */
    public synchronized long getTimestamp() {
        return events.isEmpty() ? Long.MAX_VALUE : ((ClientEvent) events.elementAt(0)).getTimestamp();
    }

    /** The waiting events, which leave the queue with this call. */
    public synchronized byte[] getData() throws IOException {
        byte[] data = toBytes();
        events.removeAllElements();
        return data;
    }

    public byte getType() {
        return 1;
    }
}
