/*
 * Checks that PictureController writes downloaded pictures to the shared record store when
 * stopped, indexes only the larger download for the next start, and keeps a cached picture's
 * status through two resets. Each test starts the record store and turns off the
 * PushPluginController singleton check before building anything. It then gets a paused controller
 * from start(), wired to a serializer that accepts every object type.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;

import org.junit.Test;

public class PictureControllerTest {

    /**
     * Accepts every object type, serializes anything to 10 bytes and deserializes to a new Object,
     * so picture values never need real image bytes.
     */
    private static final Serializer OBJECTS = new Serializer() {
        public Object deserialize(byte[] data) { return new Object(); }
        public byte[] serialize(Object obj) { return new byte[10]; }
        public Object newInstance() { return new Object(); }
        public boolean accepts(byte objectType) { return true; }
    };

    /**
     * Pausing before init keeps init from starting any download. Both controllers in a test use
     * the one RecordStoreHandler instance, so a restarted controller sees what the stopped one
     * wrote.
     */
    private static PictureController start(PushPluginController log) {
        PictureController pc = new PictureController(log);
        pc.setPaused(true); // no loading in this test
        pc.init(OBJECTS, null, null, RecordStoreHandler.getInstance());
        return pc;
    }

    /**
     * Gives a property the state, status, enabled flag, value and data size that this test treats
     * as a finished download; size sets the length of the stored bytes.
     */
    private static void downloaded(Property p, int size) {
        p.setState((byte) 2);
        p.setStatus((byte) 4);
        p.setEnabled(true);
        p.setValue(new Object());
        p.setData(new byte[size]);
    }

    @Test
    public void onlyDownloadsOverTheKeepSizeAreIndexedForTheNextStart() {
        StorageAdapterTest.startRms();
        PushPluginController.singletonCheck = false;
        PushPluginController log = new PushPluginController("test", false);
        PictureController pc = start(log);
        // The two sizes, 251 and 250 bytes, sit one byte apart, so the asserts below show exactly
        // where the controller stops keeping a download.
        downloaded((Property) pc.getIcon("http://img.example/big.png"), 251);
        downloaded((Property) pc.getIcon("http://img.example/small.png"), 250);
        pc.stop();

        // The bigger picture's bytes must be in the store under its URL after stop, with their
        // full length of 251.
        assertEquals(251, RecordStoreHandler.getInstance().get("http://img.example/big.png").length);
        PictureController restarted = start(log);
        Hashtable next = PictureController.getEntries(restarted);
        assertEquals(1, ((Property) next.get("http://img.example/big.png")).getStatus());
        PictureController.loadIndex(restarted); // the IndexLoader, 45 s after init: still to be loaded
        assertEquals(1, ((Property) next.get("http://img.example/big.png")).getStatus());
        // The 250-byte picture gets no entry at all after the restart.
        assertNull(next.get("http://img.example/small.png"));
    }

    @Test
    public void aPictureFromTheCacheOutlivesTwoResets() {
        StorageAdapterTest.startRms();
        PushPluginController.singletonCheck = false;
        PictureController pc = start(new PushPluginController("test", false));
        Property cached = (Property) pc.getIcon("http://img.example/cached.png");
        // Two resets in a row must not lose the cached entry: setting a value afterwards still
        // moves its status from 5 to 3.
        cached.setStatus((byte) 5);
        pc.reset();
        pc.reset();
        cached.setValue(new Object());
        assertEquals(3, cached.getStatus());
    }
}
