package unnamed;

import java.util.Vector;

/**
 * Sorts a vector in place, stable, by a list of keys: the first key that tells two elements apart
 * decides. Null keys are skipped.
 */
public class VectorSorter {

    public static boolean sort(Vector v, ByteComparator key) {
        return sort(v, new ByteComparator[] { key });
    }

    /** true if the order changed */
    public static boolean sort(Vector v, ByteComparator[] keys) {
        boolean changed = false;
        for (int i = 1; i < v.size(); i++) {
            Object o = v.elementAt(i);
            int j = i;
            while (j > 0 && compare(keys, v.elementAt(j - 1), o) > 0) {
                v.setElementAt(v.elementAt(j - 1), j);
                j--;
            }
            if (j != i) {
                v.setElementAt(o, j);
                changed = true;
            }
        }
        return changed;
    }

    private static int compare(ByteComparator[] keys, Object a, Object b) {
        for (int i = 0; i < keys.length; i++) {
            int c = (keys[i] == null) ? 0 : keys[i].compare(a, b);
            if (c != 0) return c;
        }
        return 0;
    }
}
