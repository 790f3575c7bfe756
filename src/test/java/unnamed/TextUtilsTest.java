package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextUtilsTest {

    @Test
    public void stripHtmlDropsWholeTagsAndDecodesEntities() {
        assertEquals("a bold 2 & 3", TextUtils.stripHtml("a <b>bold</b> 2 &amp; 3"));
        assertEquals("x\u00E4 ", TextUtils.stripHtml("x&auml;&nbsp;<br/>"));
    }
}
