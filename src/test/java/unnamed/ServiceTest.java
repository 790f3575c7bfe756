/*
 * Tests Service's child ordering, its updates from event lists and a NearbyItem's distance
 * summary. Every Service in a test shares one PushPluginController, which also counts unread
 * events. The update tests follow records by id through findRecord across successive
 * updateFromDescriptors calls. They check that a record is kept, replaced, dropped or held while
 * flagged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ServiceTest {
    static {
        // Cleared in the static initializer so it is already false when the instance field below
        // and the distance test's anonymous subclass build their controllers.
        PushPluginController.singletonCheck = false;
    }

    /**
     * JUnit builds a new instance for each test method, so each test starts with its own
     * controller and unread count.
     */
    private final PushPluginController ppc = new PushPluginController("test", false);

    /**
     * The label set here is the id that findRecord looks records up by.
     */
    static IndexedEntry entry(String id, String title) {
        IndexedEntry e = new IndexedEntry();
        e.setLabel(id);
        e.setTitle(title);
        return e;
    }

    /**
     * Renders children as space-separated "nodeId:code" pairs, for example "1:0 2:1".
     */
    private static String ids(Descriptor[] list) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < list.length; i++) b.append(list[i].getNodeId()).append(':').append(list[i].getCode()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void aNewChildTakesTheSecondToLastCodePlusOneAndTheOrderSurvivesRemovalAndReorder() {
        Service root = new Service(0, ppc);
        root.addChild(new Service(1, ppc));
        root.addChild(new Service(2, ppc));
        root.addChild(new Service(3, ppc));
        // The third child takes the code of the second-to-last child (0) plus one, so it repeats 1
        // instead of counting on to 2.
        assertEquals("1:0 2:1 3:1", ids(root.getChildren()));
        // After the new id order is applied, codes are renumbered by position, 0, 1, 2.
        root.reorderChildren(new long[] { 3, 1, 2 }, new short[3]);
        assertEquals("3:0 1:1 2:2", ids(root.getChildren()));
        // Removes child 1, which sits at index 1 after the reorder; child 4 then takes the code of
        // the second-to-last child, 3 with code 0, plus one.
        root.removeChild((Service) root.getChildren()[1]);
        root.addChild(new Service(4, ppc));
        assertEquals("3:0 2:1 4:1", ids(root.getChildren()));
    }

    @Test
    public void anEventListUpdateAddsReplacesAndRemovesButKeepsPinnedEvents() {
        Service s = new Service(5, ppc);
        // Two new entries give two records and two unread events, and a new record starts
        // inactive.
        s.updateFromDescriptors(new IndexedEntry[] { entry("a", "A"), entry("b", "B") });
        assertEquals(2, s.getAttributes().length);
        assertEquals(2, ppc.getPluginState().getUnreadCount());
        NearbyItem a = (NearbyItem) s.findRecord("a");
        assertFalse(a.isActive());

        IndexedEntry changed = entry("a", "A2");
        s.updateFromDescriptors(new IndexedEntry[] { changed, entry("c", "C") });
        // The NearbyItem object for "a" is reused and takes the changed entry's version as its
        // source hash. "b" is absent from the list, so it is dropped, and "c" is added.
        assertSame(a, s.findRecord("a"));
        assertEquals(changed.getVersion(), a.getSourceHash());
        assertEquals(null, s.findRecord("b"));
        assertEquals(2, s.getAttributes().length);

        ((NearbyItem) s.findRecord("c")).setFlagged(true);
        // An empty list drops every record except the flagged "c", which stays and reports loaded.
        s.updateFromDescriptors(new IndexedEntry[0]);
        assertEquals(1, s.getAttributes().length);
        assertTrue(((NearbyItem) s.findRecord("c")).getLoaded());
    }

    @Test
    public void anUnpinnedEventThatLeftTheListIsNoLongerMonitoredAfterTheNextUpdate() {
        // Gives the controller a plugin host, so that a type-1 event shows up in the controller's
        // connections map under its id.
        ppc.pluginHost = new AnalyticsClient(new ConnectionFactory(), null, new StreamFactory(), Sha1Digest.getInstance(), new J2mePhoneInfo(), null, "test");
        Service s = new Service(6, ppc);
        IndexedEntry e = entry("m", "M");
        e.setType((byte) 1);
        s.updateFromDescriptors(new IndexedEntry[] { e });
        NearbyItem m = (NearbyItem) s.findRecord("m");
        m.setFlagged(true);
        // While flagged, the event survives an empty update and stays in the connections map. Once
        // it is unflagged, the next empty update removes both the record and its connection.
        s.updateFromDescriptors(new IndexedEntry[0]);
        assertTrue(PushPluginController.getConnections(ppc).containsKey("m"));
        m.setFlagged(false);
        s.updateFromDescriptors(new IndexedEntry[0]);
        assertEquals(null, s.findRecord("m"));
        assertFalse(PushPluginController.getConnections(ppc).containsKey("m"));
    }

    @Test
    public void theDistanceLabelFollowsTheAccuracyWhileThePositionStays() {
        // A one-element array lets the anonymous controller report an accuracy the test changes
        // later.
        final float[] accuracy = { 0 };
        NearbyItem e = new NearbyItem(new PushPluginController("test", false) {
            public float getLocationAccuracy() { return accuracy[0]; }
        });
        PositionHolder where = new PositionHolder();
        where.setPosition(new Vector3(0.005, 0.0));
        e.setAttachment(where);
        String exact = e.getSummary();
        // Raising the reported accuracy to 800 must change the summary text, although the attached
        // position is unchanged.
        accuracy[0] = 800;
        assertFalse(exact.equals(e.getSummary()));
    }
}
