/*
 * Exercises StorageAdapter and RecordStoreFile on MicroEmulator's in-memory record store manager.
 * Each test writes through one handler and reads through a freshly built RecordStoreHandler, which
 * stands for the next start of the phone. The tests cover services, pinned events and their chat
 * tags, the read queue, a missing store, closing of stores after loading, and the exit and tip
 * flags.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

public class StorageAdapterTest {

    /**
     * Controller handed to every adapter built here.
     */
    private static PushPluginController log;

    /** Puts MicroEmulator's in-memory record store manager behind javax.microedition.rms. */
    static synchronized void startRms() {
        // Returns when an emulator is already installed, so repeat calls keep the one manager and
        // the data it holds.
        if (MIDletBridge.getMicroEmulator() != null) {
            return;
        }
        final MemoryRecordStoreManager manager = new MemoryRecordStoreManager();
        // A dynamic proxy implements MicroEmulator by answering only getRecordStoreManager with
        // the manager; every other call returns null.
        MicroEmulator emulator = (MicroEmulator) Proxy.newProxyInstance(StorageAdapterTest.class.getClassLoader(),
                new Class[] { MicroEmulator.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("getRecordStoreManager") ? manager : null;
                    }
                });
        // The manager is initialised with the proxy before the proxy is installed in MIDletBridge.
        manager.init(emulator);
        MIDletBridge.setMicroEmulator(emulator);
    }

    @BeforeClass
    public static void rms() {
        startRms();
        PushPluginController.singletonCheck = false;
        log = new PushPluginController("test", false);
    }

    /** A second handler over the same record stores stands for the next start. */
    private static StorageAdapter afterRestart() {
        // Reads the same in-memory stores the earlier handler wrote, since the manager is shared.
        return new StorageAdapter(new RecordStoreHandler(), log);
    }

    @Test
    public void servicesComeBackWithTypeLevelAndLocalEvent() {
        // An EventListView stored through a Service array must come back as the same subclass.
        Service s = new EventListView(42L, log);
        s.setType((byte) 4);
        s.setLevel((byte) 3);
        s.setName("Concerts");
        s.setConfigUrl("tok");
        s.setScopes(new TypedValue[] { new TypedValue((byte) 1, "city") });
        IndexedEntry local = new IndexedEntry();
        local.setLabel("local-1");
        // Marks the local record active; it must read back active after the restart.
        s.initLocalRecord(local, true);
        new StorageAdapter(RecordStoreHandler.getInstance(), log).storeServices(new Service[] { s });

        // Type reads back as category and level as alert level; name, id and config URL must also
        // survive.
        Service[] back = afterRestart().loadServices();
        assertEquals(1, back.length);
        assertTrue(back[0] instanceof EventListView);
        assertEquals(42L, back[0].getNodeId());
        assertEquals(4, back[0].getCategory());
        assertEquals(3, back[0].getAlertLevel());
        assertEquals("Concerts", back[0].getLabel());
        assertEquals("tok", back[0].getConfigUrl());
        assertTrue(back[0].getLocalRecord().isActive());
    }

    @Test
    public void pinnedEventsKeepTheNewestChatTags() {
        IndexedEntry e = new IndexedEntry();
        e.setLabel("pinned-1");
        NearbyItem pinned = new NearbyItem(e, 7L, log);
        pinned.setChatBlocked(true);
        pinned.setRevision(3);
        // Adds CHAT_MESSAGES_KEPT + 2 tags dated 0, 1000, 2000 ms and so on, each newer than the
        // last.
        for (int i = 0; i < AppConstants.CHAT_MESSAGES_KEPT + 2; i++) {
            ChatMessage tag = new ChatMessage("msg" + i);
            tag.setDate(new Date(1000L * i));
            pinned.getTags().addElement(tag);
        }
        new StorageAdapter(RecordStoreHandler.getInstance(), log).storePinnedEvents(new NearbyItem[] { pinned });

        NearbyItem[] back = afterRestart().loadPinnedEvents();
        assertEquals(1, back.length);
        assertEquals("pinned-1", back[0].getEventId());
        assertEquals(7L, back[0].getTimestamp());
        assertTrue(back[0].isChatBlocked());
        assertEquals(3, back[0].getRevision());
        // Only the newest CHAT_MESSAGES_KEPT tags are stored, so the two oldest, msg0 and msg1,
        // are gone and msg2 comes first.
        assertEquals(AppConstants.CHAT_MESSAGES_KEPT, back[0].getTags().size());
        assertEquals("msg2", ((ChatMessage) back[0].getTags().elementAt(0)).getName());
    }

    @Test
    public void readQueueKeepsItsLiveEntries() {
        // Two keys in a cache of capacity 10; the restored copy must take over the capacity and
        // hold both keys but not an absent one.
        LruExpiringCache read = new LruExpiringCache(10);
        read.put(5, 60);
        read.put(9, 60);
        new StorageAdapter(RecordStoreHandler.getInstance(), log).storeReadQueue(read);

        // Built without a capacity, so 10 can only come from the store.
        LruExpiringCache back = new LruExpiringCache();
        afterRestart().loadReadQueue(back);
        assertEquals(10, back.getCapacity());
        assertTrue(back.contains(5));
        assertTrue(back.contains(9));
        assertFalse(back.contains(6));
    }

    @Test
    public void withoutAStoreTheQueuesAreNotStored() {
        LruExpiringCache read = new LruExpiringCache(10);
        read.put(5, 60);
        // With no handler, both store calls must return without throwing; the test has no
        // assertion beyond that.
        new StorageAdapter(null, log).storeReadQueue(read);
        new StorageAdapter(null, log).storeNotifiedQueue(read);
    }

    @Test
    public void loadingTheEntriesClosesTheStore() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("StorageAdapterTest.file", true);
        // One record is written straight to the store; loadEntries must yield the key "k" from it.
        rs.addRecord(new byte[] { 0, 0, 0, 1, 'k', 9 }, 0, 6);
        rs.closeRecordStore();
        Hashtable entries = new Hashtable();
        new RecordStoreFile("StorageAdapterTest.file").loadEntries(entries);
        assertTrue(entries.containsKey("k"));
        RecordStore.deleteRecordStore("StorageAdapterTest.file"); // refused while the store is open
    }

    @Test
    public void flagsReadBackAsWritten() {
        StorageAdapter sa = new StorageAdapter(RecordStoreHandler.getInstance(), log);
        // Each flag is read through a fresh adapter. True must read back as a clean exit and false
        // as unclean.
        sa.setCleanExit(true);
        assertFalse(afterRestart().isUncleanExit());
        sa.setCleanExit(false);
        assertTrue(afterRestart().isUncleanExit());
        RecordStoreHandler.getInstance().put("com.valtevo.me.client_modules.shared.StorageAdapter.pb_quick_tips_shown", new byte[0]);
        // An empty value leaves every tip unshown.
        assertFalse(sa.getQuickTipsShown()[0]);
        RecordStoreHandler.getInstance().put("com.valtevo.me.client_modules.shared.StorageAdapter.pb_quick_tips_shown", new byte[] { 5 });
        boolean[] tips = afterRestart().getQuickTipsShown();
        // 5 is binary 101, so tips 0 and 2 read as shown and tip 1 does not.
        assertTrue(tips[0] && !tips[1] && tips[2]);
        // A missing key yields null.
        assertNull(RecordStoreHandler.getInstance().get("StorageAdapterTest.absent"));
    }
}
