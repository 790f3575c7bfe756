/*
 * Tests DeckChannelScreen without a controller: TestDevice.start runs once for the class, and each
 * test builds a fresh deck, adds services from TestDevice.service and reads the buttons back
 * through buttons(). The package-level helpers buttons and command are also what DeckAndEventsTest
 * uses to reach a deck's buttons and a screen's labelled commands.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valtevo.me.j2me_client.ValtevoMidlet;

public class DeckChannelScreenTest {
    @BeforeClass
    public static void device() throws Exception {
        TestDevice.start();
    }

    static ChildContainer buttons(DeckChannelScreen deck) {
        // Relies on the base pane holding the button container at index 1.
        return (ChildContainer) deck.basePane.get(1);
    }

    static LabeledCommand command(Screen screen, String label) {
        // Returns the first command with the exact label; if none matches, the test fails with an
        // AssertionError naming it.
        for (int i = 0; i < screen.commands.size(); i++) {
            LabeledCommand c = (LabeledCommand) screen.commands.get(i);
            if (c.getLabel().equals(label)) return c;
        }
        throw new AssertionError("no command " + label);
    }

    @Test
    public void showsOneButtonPerServiceHandedToIt() {
        DeckChannelScreen deck = new DeckChannelScreen("", null, null, Constants.DEFAULT_STYLE);
        Service a = TestDevice.service(101, 1), b = TestDevice.service(102, 1);
        deck.addChannel(a);
        deck.addChannel(b);
        // Adding a service already on the deck adds no second button, so three adds give two
        // buttons.
        deck.addChannel(a);
        assertEquals(2, buttons(deck).size());
        deck.removeChannel(a);
        assertEquals(1, buttons(deck).size());
        // The remaining button's item is the Service object b itself.
        assertSame(b, ((ServiceButton) buttons(deck).get(0)).item);
    }

    /** ServiceButton draws its name bottom-anchored 4 under its content and its badge bottom-right at (71, 47). */
    @Test
    public void eachButtonHasRoomForItsNameUnderTheIconAndItsBadgeThreeToARow() {
        DeckChannelScreen deck = new DeckChannelScreen("", null, null, Constants.DEFAULT_STYLE);
        for (int i = 0; i < 4; i++) deck.addChannel(TestDevice.service(101 + i, 1));
        deck.layout(0, 36, 240, 284);
        int nameHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
        for (int i = 0; i < 4; i++) {
            Component b = buttons(deck).get(i);
            // the button's own box (inside its margins), from its content's top left
            int right = b.layoutWidth - b.marginRight - b.insetLeft(), bottom = b.layoutHeight - b.marginBottom - b.insetTop();
            // The name's bottom is b.height + 4 and its top that minus the font height; e.g.
            // height 60 and a 15-high font put the name from 49 to 64, clear of the icon and
            // inside the box.
            assertTrue(b.height + 4 - nameHeight >= 38 && b.height + 4 <= bottom); // the name, under the 38-high icon
            assertTrue(71 <= right && 47 <= bottom); // the badge
            // Only the fourth button (i == 3) starts below y 0, so three fit across the 240
            // pixels.
            assertEquals(i == 3, b.y > 0); // three to the first row
        }
    }

    @Test
    public void theRegisterTileOpensTheActivationPage() throws Exception {
        DeckChannelScreen deck = new DeckChannelScreen("", null, null, Constants.DEFAULT_STYLE);
        // The deck's own registerTile is added and removed like any service.
        deck.addChannel(deck.registerTile);
        ServiceButton tile = (ServiceButton) buttons(deck).get(0);
        assertEquals("Register", tile.item.getLabel());
        tile.handleKey(-5, Canvas.FIRE);
        assertTrue(TestDevice.logged("URL: " + StringTable.getInstance().describeByte((byte) 5)));
        deck.removeChannel(deck.registerTile);
        assertEquals(0, buttons(deck).size());
    }

    @Test
    public void fireOnAGroupOpensItsSubDeckAndBackReturns() {
        DeckChannelScreen deck = new DeckChannelScreen("", null, null, Constants.DEFAULT_STYLE);
        ValtevoMidlet.currentDeckScreen = deck;
        // Made with 3 as the second argument, unlike the single services made with 1; FIRE on its
        // button must open a sub-deck of its two children.
        Service group = TestDevice.service(201, 3);
        group.addChild(TestDevice.service(202, 1));
        group.addChild(TestDevice.service(203, 1));
        deck.addChannel(group);
        ((ServiceButton) buttons(deck).get(0)).handleKey(-5, Canvas.FIRE);

        // The sub-deck becomes currentDeckScreen, keeps the group as parentService and the outer
        // deck as next, which Back returns to.
        DeckChannelScreen sub = ValtevoMidlet.currentDeckScreen;
        assertSame(group, sub.parentService);
        assertSame(deck, sub.next);
        assertEquals(2, buttons(sub).size());
        assertSame(sub, ValtevoMidlet.display.getCurrentScreen());
        Service pushed = TestDevice.service(204, 1);
        pushed.setLabel("pushed");
        ValtevoMidlet.midObj.handleNewService(pushed); // a top-level service goes to the deck under the sub-deck
        assertEquals(2, buttons(deck).size());
        ValtevoMidlet.midObj.handleServiceDeleted(pushed); // and leaves it when deleted
        assertEquals(1, buttons(deck).size());
        // Added again before Back so the outer deck shows two buttons after returning.
        ValtevoMidlet.midObj.handleNewService(pushed);

        sub.onCommand(command(sub, "Back"), sub);
        assertSame(deck, ValtevoMidlet.currentDeckScreen);
        assertSame(deck, ValtevoMidlet.display.getCurrentScreen());
        assertEquals(2, buttons(deck).size());
    }
}
