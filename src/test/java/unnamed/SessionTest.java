package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

import com.valtevo.me.j2me_client.ValtevoMidlet;

/**
 * The account, log-in, reconnects, services, sleep and restart, version notice and analytics of the controller as
 * the MIDlet starts it, on the stand-ins on loopback.
 */
public class SessionTest {
    private StandInRun run;

    @After
    public void stop() throws Exception {
        run.stop();
    }

    @Test
    public void aFirstStartGetsAnAccountAfterTheFirstFixAndTheNextStartReusesIt() throws Exception {
        run = new StandInRun("{}");
        System.setProperty("http.proxyPort", "1"); // nothing over plain http: credentials and nonce come over https
        final PushPluginController first = run.start(null);
        // Sign-in completes on the controller's own threads, hence the polling; the account's user
        // name carries the prefix "u-".
        StandInRun.await(() -> first.getPluginState().isSignedIn());
        String user = first.getUserName();
        assertTrue(user.startsWith("u-"));
        // Ends the first controller. The next start reads the same record stores, so it signs in
        // under the stored account with the same name.
        first.reset();
        final PushPluginController next = run.start(null);
        StandInRun.await(() -> next.getPluginState().isSignedIn());
        assertEquals(user, next.getUserName());
    }

    @Test(timeout = 60000)
    public void anExitBeforeTheLogInEnds() throws Exception {
        run = new StandInRun("{}");
        // With offline set, every socket open throws, so the log-in cannot finish. The test checks
        // that reset stops a controller still inside its log-in, and the timeout catches a reset
        // that never returns.
        run.offline = true;
        final PushPluginController c = run.start(null);
        StandInRun.await(() -> c.running);
        c.reset();
        assertFalse(c.running);
    }

    @Test
    public void aDroppedLinkReconnectsWithItsTokenAndTheServersSixBringsAFreshLogIn() throws Exception {
        run = new StandInRun("{}");
        final PushPluginController c = run.start(null);
        StandInRun.await(() -> c.getPluginState().isSignedIn());
        // lookups counts opens of ServerConfig.socketUrl. Remembering it shows whether the
        // reconnect went through a new lookup.
        final int lookups = run.lookups;
        // Closes the last link the phone opened, under its reader.
        run.drop();
        StandInRun.await(() -> !c.getPluginState().isSignedIn());
        StandInRun.await(() -> c.getPluginState().isSignedIn());
        // An unchanged count means the reconnect reused the existing token without a lookup.
        assertEquals(lookups, run.lookups);
        // After the server's six, the client does exactly one new lookup and signs in again.
        assertTrue(run.push.relogin(c.getUserName()));
        StandInRun.await(() -> run.lookups == lookups + 1 && c.getPluginState().isSignedIn());
    }

    @Test
    public void theServersServicesAreTheDecksButtonsAndFollowItsChanges() throws Exception {
        run = new StandInRun("{}");
        final DeckChannelScreen deck = new DeckChannelScreen("", null, null, Constants.DEFAULT_STYLE);
        // The deck is registered as the MIDlet's current deck screen, and the MIDlet object is
        // passed to start as the listener.
        ValtevoMidlet.currentDeckScreen = deck;
        final PushPluginController c = run.start(ValtevoMidlet.midObj);
        StandInRun.await(() -> shows(deck, "Cafes") && colour(c, 101) == 0x884422);
        final String user = c.getUserName();
        // Subscribing the account to 102 in the world adds a "City chat" button; unsubscribing 101
        // then removes "Cafes".
        run.world.setSubscribed(user, 102, true);
        StandInRun.await(() -> shows(deck, "City chat"));
        run.world.setSubscribed(user, 101, false);
        StandInRun.await(() -> !shows(deck, "Cafes"));
        // 102 moved up the account's list: its weight follows
        final int place = new java.util.ArrayList<Long>(run.world.subscriptionsOf(user)).indexOf(102L);
        // The service weight must equal 102's index in the account's subscription list.
        StandInRun.await(() -> ((Service) c.findNode(102)).getWeight() == place);
    }

    /**
     * True when any button in the deck's container carries the label.
     */
    private static boolean shows(DeckChannelScreen deck, String label) {
        ChildContainer buttons = DeckChannelScreenTest.buttons(deck);
        for (int i = 0; i < buttons.size(); i++) if (((ServiceButton) buttons.get(i)).item.getLabel().equals(label)) return true;
        return false;
    }

    /** The colour of the service's icon, which the picture stand-in paints flat. */
    private static int colour(PushPluginController c, long service) {
        Descriptor s = c.findNode(service);
        // An unknown service yields a null icon, so the sampled pixel stays 0.
        Image icon = s == null ? null : (Image) c.getConfig().getIcon(s.getName()).getCurrent();
        int[] pixel = new int[1];
        if (icon != null) icon.getRGB(pixel, 0, 1, 10, 10, 1, 1);
        // Masks off alpha so only RGB is compared, e.g. 0xFF884422 becomes 0x884422.
        return pixel[0] & 0xFFFFFF;
    }

    @Test
    public void sleepsAndWakesAndAfterAnExitStartsWithTheSameServicesPinnedEventAndSettings() throws Exception {
        run = new StandInRun("{}");
        // A short sleep delay lets pausing send the controller to sleep within the await window.
        // It goes back to 30000 before the pin and reset.
        AppConstants.SLEEP_DELAY = 200;
        final PushPluginController c = run.start(null);
        // Waits until service 101 holds at least two events, so index 1 exists for pinning.
        StandInRun.await(() -> c.findNode(101) != null && c.findNode(101).getAttributes().length > 1);
        Service cafes = (Service) c.findNode(101);
        c.setAlertLevel(cafes, (byte) 2, true);
        c.setAppPaused(true);
        StandInRun.await(() -> c.isSleeping());
        // Unpausing wakes the controller at once, and it then signs in again.
        c.setAppPaused(false);
        assertFalse(c.isSleeping());
        StandInRun.await(() -> c.getPluginState().isSignedIn());
        AppConstants.SLEEP_DELAY = 30000;
        Item pinned = cafes.getAttributes()[1];
        c.setItemPinned(pinned, true);
        c.reset();

        // The next start is offline, so only stored data can fill it. Service 101 must hold just
        // the pinned event, enabled, with alert level 2.
        run.offline = true;
        final PushPluginController next = run.start(null);
        StandInRun.await(() -> next.findNode(101) != null && next.findNode(101).getAttributes().length == 1);
        Item restored = next.findNode(101).getAttributes()[0];
        assertEquals(pinned.getEventId(), restored.getEventId());
        assertTrue(restored.isEnabled());
        assertEquals(2, ((Service) next.findNode(101)).getAlertLevel());
    }

    @Test
    public void theNoticeOfANewerClientVersionComesFromTheServerAsAnAlertWhoseYesOpensTheDownloadHost() throws Exception {
        // Sets the server's clientVersion one above the client's own, which triggers the
        // newer-version notice.
        run = new StandInRun("{\"clientVersion\": " + (AppConstants.CLIENT_VERSION + 1) + "}");
        ValtevoMidlet.display.show(ValtevoMidlet.currentDeckScreen);
        // The status listener must be set before start, as startApp adds the MIDlet.
        run.status = ValtevoMidlet.midObj;
        run.start(null);
        StandInRun.await(() -> ValtevoMidlet.display.getCurrentScreen() instanceof AlertScreen);
        AlertScreen alert = (AlertScreen) ValtevoMidlet.display.getCurrentScreen();
        // Pressing "Yes" must log the download host's URL and return the display to the deck
        // screen.
        alert.onCommand(DeckChannelScreenTest.command(alert, "Yes"), alert);
        assertTrue(TestDevice.logged("URL: https://aq.dl.service.example"));
        assertSame(ValtevoMidlet.currentDeckScreen, ValtevoMidlet.display.getCurrentScreen());
    }

    @Test
    public void analyticsLeftAtAnExitOfflineRideOnTheFirstPingOfTheNextStart() throws Exception {
        run = new StandInRun("{}");
        final PushPluginController c = run.start(null);
        StandInRun.await(() -> c.getPluginState().isSignedIn());
        // Timestamp of the analytics queue just after the first sign-in.
        long first = c.pluginHost.getAnalyticsQueue().getTimestamp();
        assertTrue(c.pluginHost.getAnalyticsQueue().isValid());
        run.offline = true;
        // Offline plus a dropped link keeps the queue from being sent before reset.
        run.drop();
        StandInRun.await(() -> !c.getPluginState().isSignedIn());
        c.reset();

        run.offline = false;
        final PushPluginController next = run.start(null);
        StandInRun.await(() -> next.getPluginState().isSignedIn());
        AnalyticsQueue queue = next.pluginHost.getAnalyticsQueue();
        // The restarted controller loads the queue with the same timestamp, so the stored
        // analytics came back unsent. The timestamp changes only when the first ping carries them.
        assertEquals(first, queue.getTimestamp());
        // the keep-alive timer looks every 10 s: the first ping goes 10 to 20 s after the log-in
        StandInRun.await(() -> queue.getTimestamp() > first, 25);
    }
}
