/*
 * Drives PositionMonitor directly with GPS-style fixes and checks when distance, zone and
 * grid-cell jobs report, and which flag each report carries. at() sends one fix and turns the
 * outcome into a number: -1 for no report, 0 for a report without a flag, otherwise the flag
 * value. The scheduler's isReady always returns true and its source is null. The file also checks
 * that a GeoFence evaluates against shapes set after it was created, and that a polygon south and
 * west of the origin gets the right bounding box.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

/**
 * The server's jobs run through the fix hub; each report goes back under the job's id.
 */
public class PositionMonitorTest {

    /**
     * Payloads delivered to the owner, in order; at() compares the size before and after a fix to
     * tell whether that fix caused a report.
     */
    private final Vector reports = new Vector();
    private final IdRegistry registry = new IdRegistry();
    /**
     * Built over the same registry the owner entry is created in, so requests naming ownerId reach
     * that entry's delivery target.
     */
    private final PositionMonitor monitor = new PositionMonitor(registry, new TaskQueue());
    private String ownerId;

    @Before
    public void wire() {
        NamedEntry owner = registry.create();
        owner.setParent(new DeliveryTarget() {
            public void deliver(String requestId, MapListener message) {
                // add() always uses the id job-1, so any other id here means a report was routed
                // under the wrong request.
                assertEquals("job-1", requestId);
                reports.addElement(((PositionUpdateResponse) message).getPayload());
            }
        });
        monitor.setScheduler(new StateListener() {
            public void onEvent(int eventCode, long time) {
            }

            public void reset() {
            }

            public boolean isReady() {
                return true;
            }

            public LocationFix getSource() {
                return null;
            }
        });
        ownerId = owner.getName();
    }

    private void add(TypedJob job) {
        // Wraps the job in a request owned by the test's entry, asking about the user "me".
        monitor.addJob(new PositionUpdateRequest("job-1", ownerId, "me", job));
    }

    /** Returns the flag of the report this fix caused, 0 without flag, -1 without report. */
    private int at(double lat, double lon) {
        int before = reports.size();
        LocationFix fix = new LocationFix();
        fix.setPoint(new Vector3(lat, lon, 0.0F));
        fix.setDate(new Date());
        fix.setSys((byte) 0); // as the GPS gives it
        monitor.onPositionFix(fix);
        if (reports.size() == before) {
            return -1;
        }
        FieldList extras = ((LocationFix) reports.lastElement()).getExtras();
        // The flag is field 2 of the reported fix's extras; a report with no extras, or without
        // that field, counts as 0.
        TypedField flag = extras == null ? null : extras.getField((short) 2);
        return flag == null ? 0 : ((ValueMessage) flag).getValue();
    }

    @Test
    public void distanceJobReportsAfterTheDistanceIsCovered() throws Exception {
        DistanceCondition condition = new DistanceCondition(); // 500 m, as the server sends it
        condition.readFrom(new StreamCodec2(new java.io.DataInputStream(new java.io.ByteArrayInputStream(new byte[] {0, 0, 1, (byte) 0xf4, 0, 0})), null));
        DistanceJob job = new DistanceJob();
        job.setDistanceInfo(condition);
        add(job);
        // The first fix reports with flag 2. A move of 222 m stays under the 500 m condition and
        // gives no report, leaving 500 − 222 = 278 m as the score. At 556 m from the start the job
        // reports again.
        assertEquals(2, at(48.0, 10.0));
        assertEquals(-1, at(48.002, 10.0)); // 222 m
        assertEquals(278, job.score(CoordinateSystem.forId((byte) 0), new Vector3(48.002, 10.0, 0.0F)), 1);
        assertEquals(2, at(48.005, 10.0)); // 556 m
    }

    @Test
    public void zoneJobReportsLeavingAndEntering() {
        GeoFence zone = new GeoFence();
        zone.setExcludedCircles(new Circle[] {new Circle(new Vector3(48.0, 10.0, 0.0F), 1000)});
        ZoneJob job = new ZoneJob();
        job.setZone(zone);
        add(job);
        // Starting 0.1 degree north, about 11 km, lies outside the 1000 m circle and reports flag
        // 4. Staying outside reports nothing. Moving to 556 m from the centre crosses inside and
        // reports flag 3. A step about 370 m east stays inside and reports nothing.
        assertEquals(4, at(48.1, 10.0));
        assertEquals(-1, at(48.2, 10.0));
        assertEquals(3, at(48.005, 10.0));
        assertEquals(-1, at(48.0, 10.005));
        // inside, it measures the way out: 1000 m less 556 m
        assertEquals(444, job.score(CoordinateSystem.forId((byte) 0), new Vector3(48.005, 10.0, 0.0F)), 1);
    }

    @Test
    public void aZoneTakesItsNewShapes() {
        GeoFence zone = new GeoFence();
        zone.setExcludedCircles(new Circle[] {new Circle(new Vector3(48.0, 10.0, 0.0F), 1000)});
        // Each setter replaces the zone's shapes: evaluate gives 1 at the centre of each newly set
        // circle and inside the newly set polygon.
        assertEquals(1, zone.evaluate(WGS84, new Vector3(48.0, 10.0, 0.0F)));
        zone.setExcludedCircles(new Circle[] {new Circle(new Vector3(52.52, 13.405, 0.0F), 1000)});
        assertEquals(1, zone.evaluate(WGS84, new Vector3(52.52, 13.405, 0.0F)));
        zone.setExcludedAreas(new Polygon[] {buenosAires()});
        assertEquals(1, zone.evaluate(WGS84, new Vector3(-34.5, -58.5, 0.0F)));
    }

    @Test
    public void anAreaSouthAndWestHasItsOwnBounds() {
        // The expected box uses the square's most negative latitude and longitude first, so bounds
        // made only of negative coordinates must still pick the right extremes.
        assertEquals(new BoundingBox(-35, -59, -34, -58), buenosAires().getBounds(WGS84));
    }

    /**
     * Coordinate system id 0, the same id at() sets as each fix's system.
     */
    private static final CoordinateSystem WGS84 = CoordinateSystem.forId((byte) 0);

    private static Polygon buenosAires() {
        Polygon area = new Polygon();
        // A one-degree square from latitude -35 to -34 and longitude -59 to -58, with its corners
        // listed in order round the edge.
        area.setVertices(new Vector3[] {new Vector3(-35, -59, 0.0F), new Vector3(-35, -58, 0.0F), new Vector3(-34, -58, 0.0F), new Vector3(-34, -59, 0.0F)});
        return area;
    }

    @Test
    public void gridCellJobReportsEachNewCell() {
        GridCellJob job = new GridCellJob();
        job.setScale((byte) 10); // cells of 0.18 degree of latitude
        add(job);
        // Each report carries no flag, so a report shows as 0. A move of 0.01 degree stays in the
        // same cell and is not reported. Moving to 48.5 reaches another cell, and coming back to
        // 48.01 is a change of cell again, so it reports too.
        assertEquals(0, at(48.0, 10.0));
        assertEquals(-1, at(48.01, 10.01));
        assertEquals(0, at(48.5, 10.0));
        assertEquals(0, at(48.01, 10.01));
    }
}
