/*
 * Provides hash and equality helpers for short, float and Object arrays that accept null. Each
 * hash starts at 1 and folds in every element as 31 * result + value, and a null array hashes to
 * 0. Each equals accepts the same reference, or two arrays of the same length whose elements are
 * equal.
 */
package unnamed;

public class ArrayUtils {

    public static int arrayHash(final short[] a) {
        if (a == null) {
            return 0;
        }

        final int prime = 31;
        int result = 1;
        for (int i = 0; i < a.length; i++) {
            // Example: {1, 2} gives 31 * (31 * 1 + 1) + 2 = 994; an empty array gives 1.
            result = prime * result + a[i];
        }
        return result;
    }

    public static int arrayHash(final float[] a) {
        if (a == null) {
            return 0;
        }

        final int prime = 31;
        int result = 1;
        for (int i = 0; i < a.length; i++) {
            // The cast binds before the multiplication, so each float is truncated to an int
            // first: 1.5f adds 1 * 10000 and 0.4f adds 0.
            result = prime * result + (int) a[i] * 10000;
        }
        return result;
    }

    public static int arrayHash(final Object[] a) {
        if (a == null) {
            return 0;
        }

        final int prime = 31;
        int result = 1;
        for (int i = 0; i < a.length; i++) {
            Object o = a[i];
            // Null elements count as 0, so {null} hashes to 31.
            result = prime * result + ((o == null) ? 0 : o.hashCode());
        }
        return result;
    }

    public static boolean arrayEquals(final short[] a, final short[] b) {
        // Also covers two null arrays, which compare equal.
        if (a == b) {
            return true;
        }

        if (a == null || b == null) {
            return false;
        }

        int length = a.length;
        if (b.length != length) {
            return false;
        }

        for (int i = 0; i < length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean arrayEquals(final float[] a, final float[] b) {
        if (a == b) {
            return true;
        }

        if (a == null || b == null) {
            return false;
        }

        int length = a.length;
        if (b.length != length) {
            return false;
        }

        for (int i = 0; i < length; i++) {
            // Uses primitive !=, so 0.0f and -0.0f match, while a NaN element never matches and
            // such arrays are equal only as the same reference.
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean arrayEquals(final Object[] a, final Object[] b) {
        if (a == b) {
            return true;
        }

        if (a == null || b == null) {
            return false;
        }

        int length = a.length;
        if (b.length != length) {
            return false;
        }

        for (int i = 0; i < length; i++) {
            Object o1 = a[i];
            Object o2 = b[i];
            // A null element matches only a null element; otherwise the element's equals decides.
            if (o1 == null ? o2 != null : !o1.equals(o2)) {
                return false;
            }
        }
        return true;
    }
}
