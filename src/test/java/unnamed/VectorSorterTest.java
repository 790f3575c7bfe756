/*
 * Tests VectorSorter with comparators that order Integers by a single decimal digit, which makes
 * ties and multi-key orders easy to set up.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class VectorSorterTest {

    /** compares Integers by the given digit (0 = ones, 1 = tens) */
    private static ByteComparator digit(final int d) {
        return new ByteComparator() {
            public byte compare(Object a, Object b) {
                // d picks the divisor: 21 gives digit 1 for d = 0 and digit 2 for d = 1; the
                // result is -1, 0 or 1 as a byte.
                int x = ((Integer) a).intValue() / (d == 0 ? 1 : 10) % 10;
                int y = ((Integer) b).intValue() / (d == 0 ? 1 : 10) % 10;
                return (byte) (x < y ? -1 : (x > y ? 1 : 0));
            }
        };
    }

    private static Vector of(int[] values) {
        Vector v = new Vector();
        for (int i = 0; i < values.length; i++) v.addElement(new Integer(values[i]));
        return v;
    }

    @Test
    public void laterKeysBreakTiesAndNullKeysAreSkipped() {
        Vector v = of(new int[] { 21, 12, 11, 22 });
        // The null key is skipped, the tens decide and the ones break ties: 21, 12, 11, 22 have
        // tens 2, 1, 1, 2, so 12 and 11 come first and their ones order them 11, 12.
        assertTrue(VectorSorter.sort(v, new ByteComparator[] { null, digit(1), digit(0) }));
        assertEquals(of(new int[] { 11, 12, 21, 22 }), v);
    }

    @Test
    public void reportsNoChangeForSortedInputAndKeepsEqualsInOrder() {
        Vector v = of(new int[] { 22, 31, 12 });
        // By ones alone, 22, 31, 12 have the digits 2, 1, 2, so 31 moves to the front while 22
        // stays ahead of 12, which shows the sort is stable; true reports that the order changed.
        assertTrue(VectorSorter.sort(v, digit(0)));
        assertEquals(of(new int[] { 31, 22, 12 }), v);
        // Sorting the now-ordered vector again, or an empty vector, changes nothing and returns
        // false.
        assertFalse(VectorSorter.sort(v, digit(0)));
        assertFalse(VectorSorter.sort(new Vector(), digit(0)));
    }
}
