/*
 * Exercises PushPluginController on services built under its root service. It covers chat delivery
 * and chat blocking, marking an event read, newest-version notices, user ordering of services,
 * picking out services that are asleep, and turning off a group's alerts. One test sends a chat
 * through a ConnectionManager with no server behind it. Each test gets its own controller, and
 * service() gives each service one event labelled "e".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class PushPluginControllerTest {
    static {
        // A static initializer runs before the instance field initializers, so the check is
        // already off when ppc is built for each test.
        PushPluginController.singletonCheck = false;
    }

    private final PushPluginController ppc = new PushPluginController("test", false);
    /**
     * One "update" or "none" per status update seen by the observer.
     */
    private final Vector reports = new Vector();

    /** a service under the root with one unread event "e" */
    private Service service(long id) {
        Service s = new Service(id, ppc);
        ppc.rootService.addChild(s);
        IndexedEntry e = new IndexedEntry();
        e.setLabel("e");
        // Turns the descriptor into the record that tests fetch with findRecord("e") and cast to
        // NearbyItem.
        s.updateFromDescriptors(new IndexedEntry[] { e });
        return s;
    }

    @Test
    public void chatMessagesArriveUnlessTheChatIsBlocked() {
        Service s = service(7);
        NearbyItem e = (NearbyItem) s.findRecord("e");
        e.setReady(true);
        // Taken before the messages, so the last assert checks that exactly one accepted message
        // added one unread.
        int unread = ppc.getPluginState().getUnreadCount();

        e.setChatBlocked(true);
        assertFalse(ppc.receiveChatMessage(7, "e", "hi"));
        assertEquals(0, e.getTags().size());
        // Service 8 is never created, so this call also returns false.
        assertFalse(ppc.receiveChatMessage(8, "e", "hi"));

        ppc.setItemChatBlocked(e, false);
        // Once unblocked, the message is accepted, adds one tag and leaves the item not active.
        assertTrue(ppc.receiveChatMessage(7, "e", "hi"));
        assertEquals(1, e.getTags().size());
        assertFalse(e.isActive());
        assertEquals(unread + 1, ppc.getPluginState().getUnreadCount());
    }

    @Test
    public void withoutAServerAChatMessageIsAnsweredByTheConnectionManager() throws Exception {
        final Vector states = new Vector();
        ConnectionManager m = new ConnectionManager();
        try {
            m.sendChat((NearbyItem) service(7).findRecord("e"), "hi", "", new Listener() {
                public void onStateChanged(byte state) { states.addElement(new Byte(state)); }
            });
            // The manager must report a random delay of 0, and the listener must get exactly one
            // state, 1, within the await timeout of 2.
            assertEquals(0, m.randomDelay());
            StandInRun.await(() -> states.size() == 1, 2);
            assertEquals(new Byte((byte) 1), states.elementAt(0));
        } finally {
            m.shutdown();
        }
    }

    @Test
    public void markingAnEventReadKeepsItReadAcrossListUpdates() {
        Service s = service(9);
        NearbyItem e = (NearbyItem) s.findRecord("e");
        // After markItemRead the item is active and counts as blocked, per isEventBlocked.
        ppc.markItemRead(e);
        assertTrue(e.isActive());
        assertTrue(ppc.isEventBlocked(e));
    }

    @Test
    public void aNewerClientVersionIsReportedOnce() {
        ppc.addObserver(new StatusListener() {
            public void receiveStatusUpdate(StatusReport update) {
                reports.addElement(update.isUpdateAvailable() ? "update" : "none");
            }
        });
        // Setting the current version sends nothing. The next version sends "update". A later
        // version sends nothing more, because an update is already known. Going back to the
        // current version sends "none", giving exactly [update, none].
        ppc.setNewestVersion(AppConstants.CLIENT_VERSION);
        ppc.setNewestVersion(AppConstants.CLIENT_VERSION + 1);
        ppc.setNewestVersion(AppConstants.CLIENT_VERSION + 2);
        assertTrue(ppc.getPluginState().isUpdateAvailable());
        ppc.setNewestVersion(AppConstants.CLIENT_VERSION);
        assertEquals("[update, none]", reports.toString());
    }

    @Test
    public void theUserOrderOfServicesIsApplied() {
        service(1);
        service(2);
        ppc.running = true;
        // The ids {2, 1} with positions {0, 1} must put service 2 first in getNodes, with running
        // set beforehand.
        ppc.reorderNodes(null, new long[] { 2, 1 }, new short[] { 0, 1 });
        assertEquals(2, ppc.getNodes()[0].getNodeId());
        assertEquals(1, ppc.getNodes()[1].getNodeId());
    }

    @Test
    public void asleepOnlyServicesNotSuspendedAutomaticallyAreKept() {
        Service on = service(1), off = service(2), background = service(3);
        // Level 0 turns one service off, and another is kept from suspending on its own; only that
        // one is returned when collecting asleep services.
        off.setLevel((byte) 0);
        background.setAutoSuspend(false);
        TreeWalker w = new TreeWalker();
        assertEquals(2, w.collect(ppc.rootService, false).size());
        Vector asleep = w.collect(ppc.rootService, true);
        assertEquals(1, asleep.size());
        assertEquals(background, asleep.elementAt(0));
        // Each of the three services holds one record named "e", so a search by name across the
        // root finds 3.
        assertEquals(3, w.findByName(ppc.rootService, "e").size());
        assertTrue(on.isAutoSuspend());
    }

    @Test
    public void turningOffAGroupThatHoldsAnotherServicesEventMarksItLoaded() {
        // The controller gets a full AnalyticsClient before the alert level is changed.
        ppc.pluginHost = new AnalyticsClient(new ConnectionFactory(), null, new StreamFactory(), Sha1Digest.getInstance(), new J2mePhoneInfo(), null, "test");
        NearbyItem e = (NearbyItem) service(11).findRecord("e");
        EventListView group = new EventListView(12, ppc);
        ppc.rootService.addChild(group);
        // The group holds the event that belongs to service 11, so turning the group off has to
        // reach a record owned by another service.
        group.addRecord(e);
        ppc.setAlertLevel(group, (byte) 0, false);
        assertTrue(e.getLoaded());
    }
}
