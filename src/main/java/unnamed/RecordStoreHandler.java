/*
 * Stores key-to-bytes pairs across one or more MIDP record stores whose names carry a fixed
 * prefix. At startup every such store is scanned into an in-memory table from key to record
 * location, so get only opens the owning store and reads one record. put deletes any old record
 * for the key, then appends the new record to the first store with enough free space, creating a
 * new store when none has room. Both methods are synchronized on the single shared instance.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Key to bytes over MIDP record stores: each record is the key (int length, bytes) followed by the
 * value. Records go into the first store with room, a new store is opened when all are full.
 */
public class RecordStoreHandler implements RecordStore2 {
    /**
     * Only stores with this prefix are loaded; new stores are named the prefix plus the current
     * store count, e.g. "valtevo_2" when two exist.
     */
    private static final String STORE_PREFIX = "valtevo_";
    private static RecordStoreHandler instance;

    private final Vector stores = new Vector();
    /**
     * Maps each key to its RecordEntry (owning file, record id, size); filled at startup by
     * loadEntries and kept in step by put.
     */
    private final Hashtable entries = new Hashtable();

    /**
     * Builds the instance on first call; being synchronized, concurrent first calls still create
     * only one.
     */
    public static synchronized RecordStoreHandler getInstance() {
        if (instance == null) {
            instance = new RecordStoreHandler();
        }
        return instance;
    }

    RecordStoreHandler() {
        try {
            String[] names = RecordStore.listRecordStores();
            for (int i = 0; names != null && i < names.length; i++) {
                if (names[i].startsWith(STORE_PREFIX)) {
                    RecordStoreFile file = new RecordStoreFile(names[i]);
                    stores.addElement(file);
                    file.loadEntries(entries);
                }
            }
        } catch (Exception e) {
            // A failure here is only logged; stores and entries keep whatever was loaded before
            // it.
            Log.log(6, "[RecordStoreHandler] reading the record stores failed", e);
        }
    }

    public synchronized byte[] get(String name) {
        RecordEntry entry = (RecordEntry) entries.get(name);
        if (entry == null) {
            return null;
        }
        try {
            // With true the store is created if it does not exist.
            RecordStore rs = RecordStore.openRecordStore(RecordStoreFile.nameOf(entry.owner), true);
            try {
                byte[] record = rs.getRecord(entry.recordId);
                // Skips the 4-byte length and the key bytes written by put, e.g. key "ab" gives
                // offset 6 and the value is the rest of the record.
                int offset = 4 + name.getBytes().length;
                byte[] value = new byte[record.length - offset];
                System.arraycopy(record, offset, value, 0, value.length);
                return value;
            } finally {
                // Closed in finally so the store is closed even when reading fails.
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            Log.log(6, "[RecordStoreHandler] reading " + name + " failed", e);
            return null;
        }
    }

    /**
     * A null value deletes the key. Returns whether the store now holds what was asked.
     */
    public synchronized boolean put(String name, byte[] value) {
        try {
            // The old entry is dropped before the new record is written, so if a later step fails
            // the key reads as absent and put returns false.
            RecordEntry old = (RecordEntry) entries.remove(name);
            if (old != null) {
                RecordStore rs = RecordStore.openRecordStore(RecordStoreFile.nameOf(old.owner), true);
                rs.deleteRecord(old.recordId);
                // Refreshes the cached free space, which the store choice below relies on.
                old.owner.setSizeAvailable(rs.getSizeAvailable());
                rs.closeRecordStore();
            }
            if (value == null) {
                return true;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            byte[] key = name.getBytes();
            out.writeInt(key.length);
            out.write(key);
            out.write(value);
            byte[] record = bytes.toByteArray();

            RecordStoreFile file = null;
            for (Enumeration e = stores.elements(); e.hasMoreElements();) {
                RecordStoreFile f = (RecordStoreFile) e.nextElement();
                // Needs 64 bytes beyond the record, e.g. a 100-byte record goes only into a store
                // with more than 164 bytes available.
                if (RecordStoreFile.sizeAvailableOf(f) > record.length + 64) {
                    file = f;
                    break;
                }
            }
            if (file == null) {
                // The new store's index equals the count of stores before it is added.
                file = new RecordStoreFile(STORE_PREFIX + stores.size());
                stores.addElement(file);
            }
            RecordStore rs = RecordStore.openRecordStore(RecordStoreFile.nameOf(file), true);
            try {
                // addRecord returns the new record's id, which get later uses to fetch it.
                RecordEntry entry = new RecordEntry(file, rs.addRecord(record, 0, record.length), name);
                entry.size = record.length;
                entries.put(name, entry);
                // Caches the store's remaining space for the next put's choice.
                file.setSizeAvailable(rs.getSizeAvailable());
            } finally {
                rs.closeRecordStore();
            }
            return true;
        } catch (Exception e) {
            Log.log(6, "[RecordStoreHandler] writing " + name + " failed", e);
            // Any exception, including a full device, is logged and reported as false.
            return false;
        }
    }
}
