package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Cell positions by cell (cid, lac, mcc, mnc), the most recently used 64, kept in a list through
 * previous and next (head most recent). Also remembers cells the service does not know. Kept in
 * the record store under "cell_cache": int n, then n times cid, lac, mcc, mnc (int), time (long),
 * known (bool) and, if known, latitude, longitude (double) and radius (int), most recent first.
 */
public class DataCache {

    private static final int MAX = 64;
    private RecordStore2 store;
    private Hashtable entries = new Hashtable();
    private Hashtable keys = new Hashtable();
    private CellCacheEntry head;
    private CellCacheEntry tail;

    public DataCache(RecordStore2 store) {
        this.store = store;
        byte[] data = store == null ? null : store.get("cell_cache");
        if (data != null) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                for (int n = in.readInt(); n > 0; n--) {
                    int[] cell = {in.readInt(), in.readInt(), in.readInt(), in.readInt()};
                    long time = in.readLong();
                    Circle c = in.readBoolean() ? new Circle(new Vector3(in.readDouble(), in.readDouble(), 0.0F), in.readInt()) : null;
                    add(cell, new CellCacheEntry(c, time), false);
                }
            } catch (IOException e) {
                Log.log(6, "[DataCache] cannot read the cell cache", e);
            }
        }
    }

    /**
     * The entry of a cell, or null when the cell is not cached or its entry has expired.
     */
    public synchronized CellCacheEntry lookup(int cid, int lac, int mcc, int mnc) {
        CellCacheEntry e = (CellCacheEntry) entries.get(cid + "/" + lac + "/" + mcc + "/" + mnc);
        if (e == null) {
            return null;
        }
        int[] cell = unlink(e);
        if (!e.isFresh()) {
            return null;
        }
        add(cell, e, true);
        return e;
    }

    public void markMissing(int cid, int lac, int mcc, int mnc) {
        store(cid, lac, mcc, mnc, null);
    }

    public synchronized void store(int cid, int lac, int mcc, int mnc, Circle c) {
        CellCacheEntry old = (CellCacheEntry) entries.get(cid + "/" + lac + "/" + mcc + "/" + mnc);
        if (old != null) {
            unlink(old);
        }
        add(new int[] {cid, lac, mcc, mnc}, new CellCacheEntry(c, System.currentTimeMillis()), true);
        if (entries.size() > MAX) {
            unlink(tail);
        }
    }

    /**
     * At the head when first, else at the tail.
     */
    private void add(int[] cell, CellCacheEntry e, boolean first) {
        entries.put(cell[0] + "/" + cell[1] + "/" + cell[2] + "/" + cell[3], e);
        keys.put(e, cell);
        if (head == null) {
            head = tail = e;
        } else if (first) {
            e.next = head;
            head.previous = e;
            head = e;
        } else {
            e.previous = tail;
            tail.next = e;
            tail = e;
        }
    }

    private int[] unlink(CellCacheEntry e) {
        int[] cell = (int[]) keys.remove(e);
        entries.remove(cell[0] + "/" + cell[1] + "/" + cell[2] + "/" + cell[3]);
        if (e.previous == null) {
            head = e.next;
        } else {
            e.previous.next = e.next;
        }
        if (e.next == null) {
            tail = e.previous;
        } else {
            e.next.previous = e.previous;
        }
        e.previous = e.next = null;
        return cell;
    }

    public synchronized void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(entries.size());
            for (CellCacheEntry e = head; e != null; e = e.next) {
                int[] cell = (int[]) keys.get(e);
                for (int i = 0; i < 4; i++) {
                    out.writeInt(cell[i]);
                }
                out.writeLong(e.getTimeStamp());
                out.writeBoolean(!e.hasNoCoord());
                if (!e.hasNoCoord()) {
                    out.writeDouble(e.getCoord().getPosition().getX());
                    out.writeDouble(e.getCoord().getPosition().getY());
                    out.writeInt(e.getCoord().getConfidence());
                }
            }
            store.put("cell_cache", bytes.toByteArray());
        } catch (IOException e) {
            Log.log(6, "[DataCache] cannot save the cell cache", e);
        }
    }
}
