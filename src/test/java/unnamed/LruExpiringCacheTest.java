/*
 * Tests how LruExpiringCache takes entries back through setEntries: unexpired ones keep their
 * expiry minute, expired ones are dropped and entries already held are replaced.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LruExpiringCacheTest {

    /**
     * expiryMinute counts minutes since the epoch, as now / 60000 does below.
     */
    private static ListEntry entry(int value, long time, int expiryMinute) {
        ListEntry e = new ListEntry();
        e.value = value;
        e.time = time;
        e.expirationIndex = expiryMinute;
        return e;
    }

    @Test
    public void restoredEntriesKeepTheirExpiry() {
        long now = System.currentTimeMillis();
        int minute = (int) (now / 60000);
        LruExpiringCache saved = new LruExpiringCache(10);
        // Value 7 with a lifetime of 5 minutes, so its restored expiry must be minute + 5.
        saved.put(7, 5);

        LruExpiringCache restored = new LruExpiringCache(10);
        restored.setEntries(new ListEntry[] { saved.getEntries()[0],
                entry(8, now - 20 * 60000, minute - 5) });
        assertTrue(restored.contains(7));
        assertEquals(minute + 5, restored.getEntries()[0].expirationIndex);
        assertFalse(restored.contains(8));
    }

    @Test
    public void readingIntoAFilledCacheReplacesItsEntries() {
        LruExpiringCache cache = new LruExpiringCache(10);
        cache.put(1, 60);
        cache.put(2, 60);
        // Integer.MAX_VALUE keeps entry 3 from expiring.
        cache.setEntries(new ListEntry[] { entry(3, System.currentTimeMillis(), Integer.MAX_VALUE) });
        assertEquals(1, cache.getEntries().length);
        assertEquals(3, cache.getEntries()[0].value);
    }
}
