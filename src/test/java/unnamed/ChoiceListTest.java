/*
 * Builds three-entry ChoiceLists of type 1 and type 2 on a started TestDevice and selects entries
 * by sending FIRE to them. A type-1 list keeps exactly one entry selected and ignores deselection
 * of it. A type-2 list toggles each entry on its own.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChoiceListTest {
    @BeforeClass
    public static void device() throws Exception {
        TestDevice.start();
    }

    static ChoiceList group(int type) {
        ChoiceList g = new ChoiceList(null, type);
        g.appendItem("a", null);
        g.appendItem("b", null);
        g.appendItem("c", null);
        return g;
    }

    /**
     * Sends key code -5 with game action FIRE to the entry itself, as a device keypress would.
     */
    static void fire(ChoiceList g, int index) {
        ((CheckableListItem) g.get(index)).handleKey(-5, Canvas.FIRE);
    }

    @Test
    public void aSingleChoiceKeepsOneEntrySelected() {
        ChoiceList g = group(1);
        // No entry is selected before the first FIRE, so the index is -1.
        assertEquals(-1, g.getSelectedIndex());
        fire(g, 2);
        fire(g, 1);
        fire(g, 1);
        assertEquals(1, g.getSelectedIndex());
        assertFalse(((CheckableListItem) g.get(2)).selected);
        // Deselecting the only selected entry of a single-choice list leaves it selected.
        g.setSelected(1, false);
        assertEquals(1, g.getSelectedIndex());
    }

    @Test
    public void aMultipleChoiceTogglesEachEntry() {
        ChoiceList g = group(2);
        fire(g, 0);
        fire(g, 2);
        fire(g, 0);
        assertFalse(((CheckableListItem) g.get(0)).selected);
        assertTrue(((CheckableListItem) g.get(2)).selected);
        // With only entry 2 still checked after 0 was toggled twice, the selected index is 2.
        assertEquals(2, g.getSelectedIndex());
    }
}
