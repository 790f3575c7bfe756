/*
 * Runs the whole controller through StandInRun and checks positioning end to end. GPS fixes place
 * the phone and give each event a rounded distance. Without GPS, the Nokia cell properties are
 * looked up instead. A second signed-in user queries the first user's position and subscribes a
 * periodic job and a zone job whose reports come back under their request ids. After each test the
 * run is stopped and the location and cell system properties are restored, so every test starts
 * with GPS present.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Positions and the server's position jobs, the controller as the MIDlet starts it on the stand-ins. */
public class PositionJobsTest {
    /**
     * A fresh StandInRun for each test, built from an empty JSON object and ended in stop().
     */
    private StandInRun run;

    @Before
    public void start() throws Exception {
        run = new StandInRun("{}");
    }

    @After
    public void stop() throws Exception {
        run.stop();
        // Puts back the location version that withoutGpsTheCellIsLookedUp clears, and removes the
        // four cell properties it sets, so later tests see GPS again.
        System.setProperty("microedition.location.version", "1.0");
        for (String cell : new String[] {"countrycode", "networkid", "lac", "cellid"}) System.clearProperty("com.nokia.mid." + cell);
    }

    /**
     * Returns the summary of attribute i of node 101, or null while that node is absent or has
     * fewer than two attributes. This lets callers poll until both cafe distances exist.
     */
    private static String summary(PushPluginController c, int i) {
        Descriptor cafes = c.findNode(101);
        return cafes == null || cafes.getAttributes().length < 2 ? null : cafes.getAttributes()[i].getSummary();
    }

    @Test
    public void theDevicesFixesPositionThePhoneAndGiveEachEventItsDistance() throws Exception {
        final PushPluginController c = run.start(null);
        StandInRun.await(() -> c.getPluginState().isPositioned() && summary(c, 1) != null);
        assertEquals("25 m", summary(c, 0)); // Cafe Central, 13 m from the phone, in steps of 25 m
        assertEquals("400 m", summary(c, 1)); // Bean Corner, 386 m, in steps of 50 m

        Object before = StandInRun.instance(c); // the connection manager hands fixes to the MIDlet's controller
        ConnectionManager m = new ConnectionManager();
        try {
            LocationFix far = new LocationFix();
            far.setPoint(new Vector3(52.53, 13.405, 0f));
            // A fix at 52.53 handed to a separate ConnectionManager must show up as c's current
            // location, which proves fixes are routed to the controller now installed.
            m.onPositionFix(far);
            assertEquals(52.53, c.getCurrentLocation().getX(), 1e-9);
        } finally {
            // Shutting down the manager and putting back the earlier instance happen even if the
            // assertion fails, so later tests are not left wired to c.
            m.shutdown();
            StandInRun.instance(before);
        }
    }

    @Test
    public void withoutGpsTheCellIsLookedUp() throws Exception {
        // Removing the location version makes the device look as if it has no GPS; the four Nokia
        // properties give country 262, network 1, area 1001 and cell 20001.
        System.clearProperty("microedition.location.version");
        System.setProperty("com.nokia.mid.countrycode", "262");
        System.setProperty("com.nokia.mid.networkid", "1");
        System.setProperty("com.nokia.mid.lac", "1001");
        System.setProperty("com.nokia.mid.cellid", "20001");
        final PushPluginController c = run.start(null);
        StandInRun.await(() -> c.getPluginState().isPositioned() && summary(c, 1) != null, 30);
        assertEquals("within 900 m", summary(c, 0)); // the cell 13 m from Cafe Central, 800 m accurate
        // The home_MCC record is read back as a big-endian int with DataInputStream and must hold
        // the 262 given as the country code property.
        assertEquals(262, new java.io.DataInputStream(new java.io.ByteArrayInputStream(c.pluginHost.getRecordStore().get("home_MCC"))).readInt()); // the home country kept
    }

    @Test
    public void theServersPositionQueryIsAnsweredAndItsJobsReportBack() throws Exception {
        final PushPluginController c = run.start(null);
        StandInRun.await(() -> c.getPluginState().isPositioned() && c.getPluginState().isSignedIn());
        // An empty user name in the shared store before the second start is what makes other a
        // different user from c.
        new StorageAdapter(RecordStoreHandler.getInstance(), null).setUserName(""); // another phone
        final PushPluginController other = run.start(null);
        StandInRun.await(() -> other.getPluginState().isSignedIn());

        NamedEntry node = other.pluginHost.getNodeRegistry().create();
        // The request names the new registry node as its owner and asks for c's user; the first
        // returned item must carry c's latitude of 52.52.
        ItemList where = (ItemList) other.pluginHost.getTrackingApi().request(node.getName(), new ListPacket(new String[] {c.getUserName()}));
        assertEquals(52.52, where.getItems()[0].getPoint().getX(), 1e-6);

        final Vector reports = new Vector();
        // Each report delivered to the node is kept as an id and payload pair, so the asserts can
        // tell which job sent it.
        node.setParent((id, message) -> reports.addElement(new Object[] {id, ((PositionUpdateResponse) message).getPayload()}));
        Cooldown every = new Cooldown();
        // The periodic job takes its 300 ms interval from a Cooldown set as its delegate.
        every.setIntervalMillis(300);
        PeriodicJob job = new PeriodicJob();
        job.setDelegate(every);
        other.pluginHost.getTrackingApi().subscribe(new PositionUpdateRequest("job-1", node.getName(), c.getUserName(), job));
        StandInRun.await(() -> reports.size() >= 1);
        assertEquals("job-1", report(reports)[0]);
        assertEquals(13.405, ((LocationFix) report(reports)[1]).getPoint().getY(), 1e-6);
        // a zone around Munich: the phone in Berlin is outside, so the job reports at once
        GeoFence zone = new GeoFence();
        zone.setExcludedCircles(new Circle[] {new Circle(new Vector3(48.0, 10.0, 0.0F), 1000)});
        ZoneJob outside = new ZoneJob();
        outside.setZone(zone);
        other.pluginHost.getTrackingApi().subscribe(new PositionUpdateRequest("job-2", node.getName(), c.getUserName(), outside));
        StandInRun.await(() -> report(reports)[0].equals("job-2"));
        assertEquals(4, ((ValueMessage) ((LocationFix) report(reports)[1]).getExtras().getField((short) 2)).getValue()); // left
    }

    /**
     * Returns the latest id and payload pair. Vector.lastElement throws on an empty vector, so
     * this is only called once a report has arrived.
     */
    private static Object[] report(Vector reports) {
        return (Object[]) reports.lastElement();
    }
}
