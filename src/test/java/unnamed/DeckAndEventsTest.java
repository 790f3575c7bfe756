/*
 * Drives the deck and event screens end to end through a running controller. start makes the deck
 * the MIDlet's current one before run.start, saves what StandInRun.instance returns, and waits for
 * the Cafes button and for three attributes on node 101. Each test opens the Cafes event screen
 * through openCafes, then acts by key or onCommand and checks the current screen, the service's
 * state or the URLs TestDevice logged. stop resets the controller, hands the saved value back to
 * StandInRun.instance and stops the run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.valtevo.me.j2me_client.ValtevoMidlet;

/**
 * The deck and the event screens on the controller as the MIDlet starts it, on the stand-ins on loopback, and an
 * event's picture kept in the record stores (a group's sub-deck is DeckChannelScreenTest's; the size rule for
 * keeping pictures is PictureControllerTest's).
 */
public class DeckAndEventsTest {
    private StandInRun run;
    private PushPluginController c;
    private Object before;
    private DeckChannelScreen deck;

    @Before
    public void start() throws Exception {
        run = new StandInRun("{}");
        deck = new DeckChannelScreen("", null, null, Constants.DEFAULT_STYLE);
        // Set before run.start; cafes() and every test read their buttons from this deck object.
        ValtevoMidlet.currentDeckScreen = deck;
        c = run.start(ValtevoMidlet.midObj);
        before = StandInRun.instance(c);
        // The button can appear before service 101 has its three events; the scope test later
        // expects this three to fall to two.
        StandInRun.await(() -> cafes() != null && c.findNode(101).getAttributes().length == 3);
    }

    @After
    public void stop() throws Exception {
        c.reset();
        StandInRun.instance(before);
        run.stop();
    }

    private ServiceButton cafes() {
        ChildContainer buttons = DeckChannelScreenTest.buttons(deck);
        // Linear scan by label; returns null until the button exists, which is what start's wait
        // polls for.
        for (int i = 0; i < buttons.size(); i++) if (((ServiceButton) buttons.get(i)).item.getLabel().equals("Cafes")) return (ServiceButton) buttons.get(i);
        return null;
    }

    private static int pixel(Image frame, int x, int y) {
        int[] p = new int[1];
        frame.getRGB(p, 0, 1, x, y, 1, 1);
        // getRGB writes one ARGB int for the 1x1 region at (x, y); the mask drops alpha so the
        // asserts compare plain RGB.
        return p[0] & 0xFFFFFF;
    }

    /** FIRE on the Cafes button: the event screen on its nearest event. */
    private EventDetailScreen openCafes() {
        cafes().handleKey(-5, Canvas.FIRE);
        EventDetailScreen detail = EventDetailScreen.getInstance();
        assertSame(detail, ValtevoMidlet.display.getCurrentScreen());
        assertEquals("Cafe Central", detail.getSelectedEvent().getCategory());
        return detail;
    }

    @Test
    public void theDeckDrawsTheHeaderWithTheSyncIconAndThePositionIcon() throws Exception {
        StandInRun.await(() -> c.getPluginState().isSignedIn() && c.getPluginState().isPositioned());
        Image frame = Image.createImage(240, 320);
        deck.paint(frame.getGraphics());
        assertEquals(0x283C6E, pixel(frame, 100, 5)); // header_portrait.png
        assertTrue(pixel(frame, 172, 18) == 0xA07080 || pixel(frame, 172, 18) == 0xD5D19F); // synched or synching
        assertEquals(0x6B0F61, pixel(frame, 196, 18)); // positioned
    }

    @Test
    public void fireOpensTheEventsOfAServiceTheShownOneIsReadAndFirePinsIt() throws Exception {
        EventDetailScreen detail = openCafes();
        final Item shown = detail.getSelectedEvent();
        // Showing the event must make isActive true in time; FIRE on the detail screen must then
        // make isEnabled true.
        StandInRun.await(() -> shown.isActive());
        detail.handleKeyPressed(-5, Canvas.FIRE);
        assertTrue(shown.isEnabled());
    }

    @Test
    public void theEventActionsAskThePhoneForTheirUrls() throws Exception {
        EventDetailScreen detail = openCafes();
        // Each command hands a URL to the phone, which TestDevice logs; the web link carries the
        // event's position as an at parameter and the mail link the controller's user name.
        detail.onCommand(detail.webButton, detail);
        assertTrue(TestDevice.logged("URL: http://www.cafe.example/?at=52.52,13.405"));
        detail.onCommand(detail.callButton, detail);
        assertTrue(TestDevice.logged("URL: tel:+4930123456"));
        detail.onCommand(detail.mailButton, detail);
        assertTrue(TestDevice.logged("URL: https://aq.mw.service.example/recommend/recommend?traxUsername=" + c.getUserName()));
        detail.onCommand(detail.helpButton, detail);
        assertTrue(TestDevice.logged("URL: https://aq.www.service.example/help/"));
    }

    @Test
    public void theAlertLevelAndTheScopeOfAServiceChange() throws Exception {
        EventDetailScreen detail = openCafes();
        final Service cafes = (Service) c.findNode(101);
        detail.onCommand(detail.configureButton, detail);
        // configureButton shows a Form whose item 1 is a ChoiceList; selecting index 3 and sending
        // OK must set alert level 3 and return to the detail screen.
        Form alert = (Form) ValtevoMidlet.display.getCurrentScreen();
        ((ChoiceList) alert.getItem(1)).setSelected(3, true);
        ((ParentScreen) alert).onCommand(DeckChannelScreenTest.command(alert, "OK"), alert);
        assertEquals(3, cafes.getAlertLevel()); // ring
        assertSame(detail, ValtevoMidlet.display.getCurrentScreen());
        detail.onCommand(detail.decreaseScopeButton, detail); // 2 km -> 500 m: the server sends the two near ones
        // The scope change needs a server reply, so the test waits both for scope index 0 and for
        // the events to drop from three to two.
        StandInRun.await(() -> cafes.getScopeIndex() == 0 && cafes.getAttributes().length == 2);
    }

    @Test
    public void showOnMapShowsTheMapImageOfTheEventsPosition() throws Exception {
        EventDetailScreen detail = openCafes();
        detail.handleKeyPressed(0, Canvas.RIGHT); // Bean Corner: its action is "show on map"
        detail.onCommand(detail.mapButton, detail);
        final MapScreen map = (MapScreen) ValtevoMidlet.display.getCurrentScreen();
        // The map picture arrives later, so the test waits until the ImageLabel's image is as wide
        // as the MapScreen.
        StandInRun.await(() -> ((ImageLabel) map.getItem(0)).image.getWidth() == map.getWidth());
    }

    @Test
    public void anEventsPictureComesOverHttpAndTheNextStartReadsItFromTheRecordStores() throws Exception {
        openCafes();
        final String logo = "http://img.service.example/cafe-logo.png";
        StandInRun.await(() -> c.getConfig().getIcon(logo).isReady());
        // The picture must be decoded, not only marked ready: its width is 120.
        assertEquals(120, ((Image) c.getConfig().getIcon(logo).getCurrent()).getWidth());
        c.reset();
        run.http.stop(); // the picture can come only from the record stores
        // A second controller started without a MIDlet on the same run; it must be running before
        // its config is asked for the icon.
        final PushPluginController next = run.start(null);
        StandInRun.await(() -> next.running);
        StandInRun.await(() -> next.getConfig().getIcon(logo).isReady());
    }
}
