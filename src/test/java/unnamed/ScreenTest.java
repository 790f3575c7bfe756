/*
 * Checks the layout and key rules of the toolkit on the DeckCanvas singleton after
 * TestDevice.start. Each test paints into a fresh 240x320 image, which lays forms out before
 * positions are asserted. Box gives fixed sizes and counts FIRE. HeldCommand blocks the platform
 * thread inside getCommandType, so a screen can be shown while the deck is coming back from the
 * platform menu. Other tests cover row wrapping, focus and scrolling, item commands, event
 * routing, gauge modes, pane switching, scroll-bar paging and scrolling an item into view.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The toolkit's layout and key rules that every screen rests on, on the emulator's 240x320 deck.
 */
public class ScreenTest {

    /** A fixed-size focusable box that records FIRE. */
    static class Box extends Component {
        /**
         * The box's preferred size; fired counts FIRE presses it consumed.
         */
        final int w, h;
        int fired;

        Box(int w, int h, boolean focusable) {
            this.w = w;
            this.h = h;
            this.focusable = focusable;
        }

        protected void layout(int firstLineWidth, int availWidth, int availHeight) {
            // The width is clamped to the available width and the height is kept as given,
            // whatever the first-line width.
            width = Math.min(w, availWidth);
            height = h;
        }

        protected boolean handleKey(int key, int action) {
            // Only FIRE is consumed; other actions return false and are left to the caller's focus
            // and scroll handling.
            if (action != Canvas.FIRE) return false;
            fired++;
            return true;
        }
    }

    /** A command whose type the platform reads as it brings the deck back; held there on request. */
    static class HeldCommand extends LabeledCommand {
        /**
         * Volatile because the test thread sets them and the platform thread reads them. hold asks
         * getCommandType to block, and held records that a call found hold set.
         */
        volatile boolean hold, held;

        HeldCommand() {
            super("Held", 1, 1);
        }

        public synchronized int getCommandType() {
            // Records whether this call is being held, then waits on this object until release
            // clears hold. notifyAll on each pass wakes the test thread waiting for held.
            held = hold;
            while (hold) {
                notifyAll();
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            return super.getCommandType();
        }

        synchronized boolean release() {
            // Clears both flags and wakes the blocked call. It returns whether a call had been
            // held, so onHide only waits for the deck when it really freed the platform thread.
            boolean was = held;
            hold = held = false;
            notifyAll();
            return was;
        }
    }

    private DeckCanvas deck;
    /**
     * The paint target; painting into it is what lays a shown form out.
     */
    private Image frame;

    @Before
    public void device() throws Exception {
        TestDevice.start();
        deck = DeckCanvas.getInstance();
        frame = Image.createImage(240, 320);
    }

    private Form show(Component[] items) {
        // Items are appended in array order, shown on the deck and painted once, so posY, y and
        // screenY are filled in before the asserts.
        Form f = new Form("t", Constants.DEFAULT_STYLE);
        for (int i = 0; i < items.length; i++) f.appendItem(items[i]);
        deck.show(f);
        f.paint(frame.getGraphics());
        return f;
    }

    @Test
    public void itemsStackBelowTheHeaderAndRowsWrapAndCentre() {
        Box a = new Box(100, 20, false), b = new Box(100, 30, false);
        Form f = show(new Component[] { a, b });
        // The form starts 36 px down with the default style; a sits at the form's top and b one
        // row later.
        assertEquals(36, f.posY);
        assertEquals(0, a.y);
        assertEquals(a.layoutHeight + 1, b.y); // one row each, 1 px row spacing
        assertEquals(36 + 1, a.screenY); // below the base pane's 1 px margin

        ChildContainer row = new ChildContainer(false, Constants.INDICATOR_STYLE);
        // Widths 120, 120 and 40 in a row measured 200 wide: the first two cannot share a line,
        // but the third fits after the second.
        Box c = new Box(120, 10, false), d = new Box(120, 10, false), e = new Box(40, 10, false);
        row.add(c);
        row.add(d);
        row.add(e);
        row.measure(200, 200, 100);
        assertEquals(0, c.y);
        assertTrue(d.y > 0); // 122 + 122 > 200: d wraps
        assertEquals(d.y, e.y); // e still fits beside d
        // The wrapped box starts its new line at x 0.
        assertEquals(0, d.x);
    }

    @Test
    public void directionKeysMoveTheFocusOverFocusableItemsThenScroll() {
        Box a = new Box(100, 20, true), text = new Box(100, 20, false), b = new Box(100, 20, true);
        Form f = show(new Component[] { a, text, b });
        // The first focusable item has focus once the form is shown; DOWN skips the non-focusable
        // box and lands on b, and FIRE then reaches b.
        assertTrue(a.focused);
        deck.keyPressed(deck.getKeyCode(Canvas.DOWN));
        assertTrue(b.focused);
        assertFalse(a.focused);
        deck.keyPressed(deck.getKeyCode(Canvas.FIRE));
        assertEquals(1, b.fired);
        assertSame(b, f.getSelectedItem());

        // Two 200 px boxes are taller than the 320 px screen and none can take focus, so DOWN
        // scrolls the content up (a negative offset) and UP scrolls it back to 0.
        Box[] tall = new Box[] { new Box(100, 200, false), new Box(100, 200, false) };
        Form g = show(tall);
        assertEquals(0, g.getScroll());
        deck.keyPressed(deck.getKeyCode(Canvas.DOWN));
        assertTrue(g.getScroll() < 0);
        deck.keyPressed(deck.getKeyCode(Canvas.UP));
        assertEquals(0, g.getScroll());
    }

    @Test
    public void aFocusedItemsCommandJoinsTheMenu() {
        LabeledCommand add = new LabeledCommand("Add", 8, 1);
        IconLabel plain = new IconLabel("plain", null), withCommand = new IconLabel("with", null);
        plain.focusable = true;
        withCommand.setCommand(add);
        Form f = show(new Component[] { plain, withCommand });
        // While the plain label has focus the command list may still be null, so the check allows
        // for that.
        assertFalse(f.commands != null && f.commands.contains(add));
        deck.keyPressed(deck.getKeyCode(Canvas.DOWN));
        // Focusing the label with a command adds the command to the form's menu; the item type
        // read back is the 8 given to the command, and moving focus away removes it again.
        assertTrue(f.commands.contains(add));
        assertEquals(8, f.getItemType(1));
        deck.keyPressed(deck.getKeyCode(Canvas.UP));
        assertFalse(f.commands.contains(add));
    }

    @Test
    public void keyAndPointerEventsReachTheirOwnHandlers() {
        final StringBuffer seen = new StringBuffer();
        BaseScreen s = new BaseScreen() {
            protected void paint(Graphics g) {
            }

            protected void onKeyReleased(int keyCode) {
                seen.append("released ");
            }

            protected void onKeyRepeated(int keyCode) {
                seen.append("repeated ");
            }

            protected void onPointerDragged(int x, int y) {
                seen.append("dragged ");
            }

            protected void onPointerReleased(int x, int y) {
                seen.append("pointerReleased ");
            }
        };
        deck.show(s);
        // keyPressed has no override here, so the expected text starts with "repeated".
        deck.keyPressed(50);
        deck.keyRepeated(50);
        deck.keyReleased(50);
        deck.pointerDragged(5, 5);
        deck.pointerReleased(5, 5);
        assertEquals("repeated released dragged pointerReleased ", seen.toString());
    }

    @Test
    public void aScreenShownAsThePlatformBringsTheDeckBackFromItsMenuGetsItsSoftKeys() throws Exception {
        final HeldCommand held = new HeldCommand();
        BaseScreen under = new BaseScreen() {
            protected void paint(Graphics g) {
            }

            protected void onHide() { // the platform makes the deck current while it switches screens
                long end = System.currentTimeMillis() + 2000;
                if (held.release()) while (!deck.isShown() && System.currentTimeMillis() < end) Thread.yield();
            }
        };
        under.addCommand(held);
        deck.show(under);
        // Polls for up to 2 s, 200 times 10 ms, until the screen is actually shown.
        for (int i = 0; i < 200 && !under.isShown(); i++) Thread.sleep(10);
        Display display = Display.getDisplay(Constants.midlet);
        display.setCurrent(new List("Menu", List.IMPLICIT)); // the platform's menu covers the deck
        for (int i = 0; i < 200 && under.isShown(); i++) Thread.sleep(10);
        // Setting hold only now means the platform's next read of the command type, as it brings
        // the deck back, is the one that blocks.
        held.hold = true;
        display.setCurrent(deck); // a menu pick: the deck comes back, held where the soft keys are set
        synchronized (held) {
            // Waits up to 20 × 100 ms for the platform thread to enter getCommandType with hold
            // set.
            for (int i = 0; i < 20 && !held.held; i++) held.wait(100);
        }
        Form over = new Form("over", Constants.DEFAULT_STYLE);
        over.addCommand(new LabeledCommand("OK", 4, 1));
        deck.show(over); // the picked command opens a screen
        for (int i = 0; i < 200 && !over.isShown(); i++) Thread.sleep(10);
        // The screen shown while the platform thread was held must still end up shown, within the
        // 2 s poll above.
        assertTrue(over.isShown());
    }

    private static Object field(Object o, String name, Object value) throws Exception {
        // Reads a declared field by reflection and sets it first when value is non-null, so a null
        // value only reads. Field.set unwraps the boxed values for primitive fields.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        if (value != null) f.set(o, value);
        return f.get(o);
    }

    @Test
    public void anIndefiniteGaugeStepsThroughItsFourModesAndAnimatesInTheSecond() throws Exception {
        Gauge g = new Gauge(); // nothing in the client sets these yet
        field(g, "interactive", Boolean.TRUE);
        field(g, "indefinite", Boolean.TRUE);
        field(g, "stripeOffset", new Integer(4));
        field(g, "stripeWidth", new Integer(4));
        // Measured before onShow, so the gauge has its size before it starts.
        g.measure(240, 240, 320);
        g.onShow();
        assertTrue(g.handleArrowKey(0, Canvas.RIGHT));
        assertTrue(g.handleArrowKey(0, Canvas.RIGHT)); // mode 2
        // A tick at the current time must move the stripe animation in mode 2, which shows as an
        // animOffset above 0.
        DispatchThread.tick(System.currentTimeMillis(), new DirtyArea());
        assertTrue(((Integer) field(g, "animOffset", null)).intValue() > 0);
        assertTrue(g.handleArrowKey(0, Canvas.RIGHT));
        assertTrue(g.handleArrowKey(0, Canvas.RIGHT)); // mode 3 is the last
        // After four RIGHT presses the value reads 3: the fourth press still returns true, but the
        // mode goes no further.
        assertEquals(3, ((Integer) field(g, "value", null)).intValue());
        g.onHide();

        Gauge centred = new Gauge();
        field(centred, "fillImage", Image.createImage(30, 12));
        centred.preferredHeight = 20;
        centred.layout = 48;
        centred.measure(240, 240, 320);
        // A 12 px fill image in a gauge 20 px high sits at (20 − 12) / 2 = 4.
        assertEquals(4, ((Integer) field(centred, "imageY", null)).intValue());
    }

    @Test
    public void clearingAScreenWithPanesGivesTheKeysBackToItsForm() {
        MultiPaneScreen m = new MultiPaneScreen("t", Constants.DEFAULT_STYLE);
        m.attachPane(32, new Box(100, 20, true));
        m.appendItem(new Box(100, 20, true));
        deck.show(m);
        m.paint(frame.getGraphics());
        // The bottom pane is made active before clearItems, so the FIRE below shows whether
        // clearing hands the keys back to the form.
        m.setActivePane(m.bottomPane, false);
        m.clearItems();
        Box b = new Box(100, 20, true);
        m.appendItem(b);
        m.paint(frame.getGraphics());
        deck.keyPressed(deck.getKeyCode(Canvas.FIRE));
        // FIRE must reach the item added after clearing, not the pane that was active before.
        assertEquals(1, b.fired);
    }

    @Test
    public void aTapOnTheRightPaneSelectsIt() {
        MultiPaneScreen m = new MultiPaneScreen("t", Constants.DEFAULT_STYLE);
        m.attachPane(4, new Box(40, 20, true));
        m.attachPane(8, new Box(40, 20, true));
        m.appendItem(new Box(100, 20, true));
        deck.show(m);
        m.paint(frame.getGraphics());
        // The tap lands 5 px right of the form's width and 5 px below the right pane's top, which
        // must select that pane.
        assertTrue(m.selectPaneAt(m.posX + m.width + 5, m.rightPane.posY + 5));
        assertSame(m.rightPane, m.activePane);
    }

    @Test
    public void aTapBesideTheScrollBarThumbPagesAfterAHold() {
        // 400 px of content in a 100 px view: the thumb covers a quarter of the track, as the view
        // shows a quarter of the content.
        ChildContainer pane = new ChildContainer(false, Constants.DEFAULT_STYLE);
        pane.add(new Box(100, 400, false));
        pane.layoutFull(240, 240, 100);
        ScrollBarItem bar = new ScrollBarItem();
        bar.scroller = pane;
        bar.layoutScroll(10, 100, 400, 0, 0, 0, -1, 0); // thumb 0..25
        assertTrue(bar.pointerDragged(0, 10));
        assertTrue(bar.pointerHeld(0, 10)); // a hold moves to 40 of 400
        assertTrue(bar.pointerReleased(0, 10));
        assertEquals(-40, pane.getScrollY());
        assertTrue(bar.pointerReleased(0, 80)); // a later tap below the thumb: half a page on
        // The later tap below the thumb pages on by half of the 100 px view: −40 − 50 = −90.
        assertEquals(-90, pane.getScrollY());
    }

    @Test
    public void aComponentAboveTheScrolledViewIsBroughtToItsTop() {
        Form f = show(new Component[] { new Box(100, 200, false), new Box(100, 200, false) });
        // After scrolling 100 px, the item at y 50 lies above the visible part; activating it must
        // scroll so that its top becomes the viewport's top, giving viewport y − 50.
        f.scroll(-100, false);
        Box c = new Box(100, 20, true);
        c.owner = f;
        c.y = 50;
        c.height = 20;
        c.activate(null, 0);
        assertEquals(f.viewport.getY() - 50, f.getScroll());
    }
}
