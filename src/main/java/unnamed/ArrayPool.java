/*
 * Holds shared zero-length arrays and two reusable Vectors. Each borrow method creates its Vector
 * on the first call, empties it on later calls, and always hands back that same instance.
 */
package unnamed;

import java.util.Vector;

public class ArrayPool {
    public static final ChannelItem[] EMPTY_ITEMS = new ChannelItem[0];
    public static final IndexedRecord[] EMPTY_INDEXED_RECORDS = new IndexedRecord[0];
    public static final Record[] EMPTY_NOTICES = new Record[0];
    public static final String[] EMPTY_STRINGS = new String[0];
    public static final short[] EMPTY_SHORTS = new short[0];
    public static final int[] EMPTY_INTS = new int[0];
    public static final long[] EMPTY_LONGS = new long[0];
    public static final byte[] EMPTY_BYTES = new byte[0];
    private Vector vectorCache;
    private Vector secondVectorCache;
    public static final TypedField[] EMPTY_PROPERTIES = new TypedField[0];

    /**
     * A caller must be done with the returned Vector before the next borrowVector call, because
     * that call clears the very same object; borrowSecondVector allows a second list to be in use
     * at once.
     */
    public Vector borrowVector() {
        if (vectorCache == null) {
            vectorCache = new Vector();
        } else {
            vectorCache.removeAllElements();
        }
        return vectorCache;
    }

    public Vector borrowSecondVector() {
        if (secondVectorCache == null) {
            secondVectorCache = new Vector();
        } else {
            secondVectorCache.removeAllElements();
        }
        return secondVectorCache;
    }
}
