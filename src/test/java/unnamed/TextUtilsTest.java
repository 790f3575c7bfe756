/*
 * Tests HTML stripping, which needs no device, and line wrapping, which measures text with an
 * lcdui Font and so starts the emulated device first.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class TextUtilsTest {

    @Test
    public void stripHtmlDropsWholeTagsAndDecodesEntities() {
        assertEquals("a bold 2 & 3", TextUtils.stripHtml("a <b>bold</b> 2 &amp; 3"));
        assertEquals("x\u00E4 ", TextUtils.stripHtml("x&auml;&nbsp;<br/>"));
        // An ampersand that does not open an entity such as &amp; stays as typed, together with
        // the later semicolon.
        assertEquals("Tom & Jerry; live", TextUtils.stripHtml("Tom & Jerry; live"));
    }

    @Test
    public void wrappedTextGetsAnEndingOnlyWhenCut() throws Exception {
        TestDevice.start();
        Font f = Font.getDefaultFont();
        String text = "one two three four five";
        // The width fits "one two" with two pixels to spare, so the five words wrap onto several
        // lines; all is the unlimited result.
        int w = f.stringWidth("one two") + 2;
        String[] all = TextWrap.wrapText(text, f, w, w);
        // A limit equal to the full line count cuts nothing, so the lines match exactly and get no
        // "..." ending.
        assertArrayEquals(all, TextWrap.wrapTextLimited(text, f, w, w, all.length, null));
        String[] cut = TextWrap.wrapTextLimited(text, f, w, w, all.length - 1, null);
        assertEquals(all.length - 1, cut.length);
        assertTrue(cut[cut.length - 1].endsWith("..."));
        // Three one-word paragraphs under a two-line limit lose the third, so the second line gets
        // the ending; two paragraphs fit and stay plain.
        String[] paragraphs = TextWrap.wrapTextLimited("one\ntwo\nthree", f, w, w, 2, null);
        assertTrue(paragraphs[1].endsWith("..."));
        assertArrayEquals(new String[] { "one", "two" }, TextWrap.wrapTextLimited("one\ntwo", f, w, w, 2, null));
    }
}
