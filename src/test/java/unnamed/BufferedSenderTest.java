/*
 * A ping requested before connect and a startup report made after it end up in one AnalyticsQueue.
 * The queue's bytes, restored into a fresh queue, give back the same data, an invalid state and a
 * Long.MAX_VALUE timestamp. The payload is an int count followed by events, each led by its id
 * byte.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

public class BufferedSenderTest {

    private static StreamCodec2 reader(byte[] data) {
        return ServiceLocator.getInstance().create(new DataInputStream(new ByteArrayInputStream(data)), null);
    }

    @Test
    public void eventsRaisedBeforeConnectRideOnePingAndSurviveARestart() throws IOException {
        BufferedSender sender = new BufferedSender();
        sender.sendPing();
        AnalyticsQueue queue = new AnalyticsQueue();
        // The ping was requested before a queue existed; connecting must keep it so it goes out
        // together with the report below.
        sender.connect(queue, null, true);
        sender.reportStartup(1500, "dev-1", true);
        assertTrue(queue.isValid());

        AnalyticsQueue restored = new AnalyticsQueue();
        restored.restore(reader(queue.toBytes()));
        byte[] ping = restored.getData();
        assertArrayEquals(queue.toBytes(), ping);
        // A restored queue is not valid even though it holds the same bytes.
        assertFalse(restored.isValid());
        assertEquals(Long.MAX_VALUE, restored.getTimestamp());

        StreamCodec2 in = reader(ping);
        // The count is 3: every event is read as its id byte, then ClientEvent.create for that id,
        // then the event's own fields.
        assertEquals(3, DataIo.readInt(in.in));
        byte[] ids = new byte[3];
        ClientEvent last = null;
        for (int i = 0; i < 3; i++) {
            ids[i] = DataIo.readByte(in.in);
            last = ClientEvent.create(ids[i]);
            last.readFrom(in);
        }
        assertArrayEquals(new byte[] { 4, 2, 6 }, ids);
        // The third event is the startup report and carries the device label and action code 15.
        assertEquals("dev-1", ((ActionClientEvent) last).getLabel());
        assertEquals(15, ((ActionClientEvent) last).getActionCode());
    }
}
