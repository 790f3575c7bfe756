/*
 * Checks that J2mePhoneInfo reads its values from system properties; clear runs before and after
 * each test so none leak between tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class J2mePhoneInfoTest {
    private static final String[] KEYS = { "microedition.platform", "microedition.locale", "com.nokia.mid.cellid",
            "com.nokia.mid.networkid", "com.nokia.mid.networkavailability" };

    @Before
    @After
    public void clear() {
        for (int i = 0; i < KEYS.length; i++) System.clearProperty(KEYS[i]);
    }

    @Test
    public void factsComeFromTheSystemProperties() {
        System.setProperty("microedition.platform", "Nokia6230i/5.0");
        System.setProperty("microedition.locale", "de-DE");
        System.setProperty("com.nokia.mid.cellid", "1234");
        System.setProperty("com.nokia.mid.networkid", "7 (Operator)");
        J2mePhoneInfo p = new J2mePhoneInfo();
        // The platform value gives the vendor and model codes as hash codes of its name parts; the
        // text after the slash is not used.
        assertEquals("Nokia".hashCode(), p.getVendorCode());
        assertEquals("6230i".hashCode(), p.getModelCode());
        // The locale de-DE gives the path de/, its language part and a slash.
        assertEquals("de/", p.getBasePath());
        assertEquals(1234, p.getCellId());
        // From 7 (Operator) only the leading number 7 is taken.
        assertEquals(7, p.getMnc());
        assertEquals(-1, p.getLac());
        assertTrue(p.isAvailable());
        // Availability is read on each call, so setting the property after construction changes
        // the answer.
        System.setProperty("com.nokia.mid.networkavailability", "unavailable");
        assertFalse(p.isAvailable());
    }

    @Test
    public void withoutPropertiesNothingIsKnown() {
        J2mePhoneInfo p = new J2mePhoneInfo();
        assertFalse(p.hasVendorCode());
        assertFalse(p.hasModelCode());
        assertEquals(-1, p.getCellId());
        assertEquals("", p.getBasePath());
    }
}
