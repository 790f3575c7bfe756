/*
 * CellLocator is given a Hashtable-backed RecordStore2 and a ResourceProvider that counts lookups
 * and returns whatever reply is set. The tests cover the query URL, how lat, lon and conf are
 * parsed, and that a known cell is served from the in-memory cache and, after save(), from the
 * store to a new locator. A "success=false" answer is remembered as unknown. Replies missing lon
 * or with a lon that does not parse give null, are not cached, and are asked again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import org.junit.Test;

public class CellLocatorTest {

    private final Hashtable rms = new Hashtable();
    private final RecordStore2 store = new RecordStore2() {
        public boolean put(String name, byte[] content) {
            rms.put(name, content);
            return true;
        }

        public byte[] get(String name) {
            return (byte[]) rms.get(name);
        }
    };
    private String[] reply;
    private String lastUrl;
    private int lookups;
    private final ResourceProvider service = new ResourceProvider() {
        public String[] loadStrings(String url) {
            lookups++;
            lastUrl = url;
            return reply;
        }

        public byte[] loadBytes(String url) {
            return null;
        }
    };

    private LocationFix locate(CellLocator locator, int cid) {
        // Arguments are in the order cell id, then 2, 262 and 1, which the URL shows as lac, mcc
        // and mnc.
        return locator.locate(cid, 2, 262, 1, "dev", (byte) 1, -70);
    }

    @Test
    public void parsesTheReplyAndServesTheCellFromTheCacheAfterwards() {
        CellLocator locator = new CellLocator(store, null, service, "http://cells/xcode");
        reply = new String[] {"lat=48.1", "lon=11.5", "conf=800"};
        LocationFix fix = locate(locator, 1);
        assertTrue(lastUrl.startsWith("http://cells/xcode?method=get&mnc=1&mcc=262&lac=2&cellId=1&"));
        assertEquals(48.1, fix.getPoint().getX(), 0);
        assertEquals(11.5, fix.getPoint().getY(), 0);
        assertEquals(800, PropertyHelper.getAccuracy(fix).getValue());
        assertEquals(2, fix.getSys());
        // The reply is switched to a failure, yet the cached cell still answers and lookups stays
        // at 1.
        reply = new String[] {"success=false"};
        assertEquals(48.1, locate(locator, 1).getPoint().getX(), 0);
        assertEquals(1, lookups);
        // kept in the record store for the next run
        locator.getCache().save();
        // A new locator over the same store reads the saved cache, so no second lookup happens.
        assertEquals(11.5, locate(new CellLocator(store, null, service, "http://cells/xcode"), 1).getPoint().getY(), 0);
        assertEquals(1, lookups);
    }

    @Test
    public void remembersUnknownCellsButNotIncompleteReplies() {
        CellLocator locator = new CellLocator(store, null, service, "http://cells/xcode");
        reply = new String[] {"success=false"};
        assertNull(locate(locator, 9));
        // The failed answer for cell 9 is cached, so the second call returns null without a
        // lookup.
        assertNull(locate(locator, 9));
        assertEquals(1, lookups);
        reply = new String[] {"lat=48.1", "conf=800"};
        assertNull(locate(locator, 5));
        reply = new String[] {"lat=48.1", "lon=x"};
        assertNull(locate(locator, 5));
        // Cell 5 was asked twice, once with no lon and once with a non-numeric lon. Both count as
        // lookups and neither is cached: 1 + 2 = 3.
        assertEquals(3, lookups);
    }
}
