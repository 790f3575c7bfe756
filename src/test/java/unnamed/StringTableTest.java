/*
 * Checks that the shared string table returns readable text for short keys in languages 0, 1 and
 * 2, and that byte keys give host names and URLs. Every test uses the one table instance, so the
 * @After step loads language 0 again for whichever test runs next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class StringTableTest {

    @After
    public void english() {
        ((StringTable) StringTable.getInstance()).loadLanguage((short) 0);
    }

    @Test
    public void languagesLoadAsReadableText() {
        StringTable t = (StringTable) StringTable.getInstance();
        t.loadLanguage((short) 2);
        assertEquals("Zur\u00fcck", t.describeShort((short) 51));
        t.loadLanguage((short) 0);
        assertEquals("Back", t.describeShort((short) 51));
        assertEquals("register now \u00bb", t.describeShort((short) 36));
        t.loadLanguage((short) 1);
        assertEquals("\u8bbe\u7f6e", t.describeShort((short) 3));
        // switching twice must not decode a text a second time
        t.loadLanguage((short) 2);
        // Loading the same language twice in a row is where a text already decoded could be
        // decoded again; entry 51 must still match.
        t.loadLanguage((short) 2);
        assertEquals("Zur\u00fcck", t.describeShort((short) 51));
    }

    @Test
    public void hostNamesEndInServiceExample() {
        StringTable t = (StringTable) StringTable.getInstance();
        assertEquals("aq.lookup.service.example", t.describeByte((byte) 15));
        assertEquals("https://aq.mw.service.example/client/subscription", t.describeByte((byte) 8));
    }
}
