/*
 * Checks how PositioningEngine picks its fix source from an ordered list of provider types. It
 * starts every source, takes the first fix that arrives, and stops the lower sources once a
 * preferred one reports. When run() finds the current source stale, it falls back and restarts
 * them all. A registry hands the engine the test's own Source objects, so the test can start
 * reports and staleness by hand. A second test checks that configureSimulator reaches a
 * RandomWaypointMover that is already running.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import org.junit.Test;

public class PositioningEngineTest {

    /** A source fed by the test, which can be made to look stale. */
    static class Source extends AbstractPositionProvider implements ProviderFactory {
        private final byte type;
        /**
         * While set, isFresh returns false whatever the base class would say.
         */
        boolean stale;

        Source(int type) {
            this.type = (byte) type;
        }

        /**
         * Builds a fix at the given latitude, longitude 10 and the current time, tagged with this
         * source's type. It passes the fix to deliver and returns it so tests can check identity
         * with assertSame.
         */
        LocationFix report(double lat) {
            LocationFix fix = new LocationFix();
            fix.setPoint(new Vector3(lat, 10.0, 0.0F));
            fix.setDate(new Date());
            fix.setSys(type);
            deliver(fix);
            return fix;
        }

        public boolean isFresh(int timeout) {
            return !stale && super.isFresh(timeout);
        }

        public PositionProvider createProvider() {
            return this;
        }

        protected void onStart() {
        }

        protected void onStop() {
        }

        public byte getType() {
            return type;
        }

        public Runnable createTask() {
            return null;
        }

        public int getInterval() {
            return 0;
        }

        public void onEvent(int score, long time) {
        }

        public void reset() {
        }

        public boolean isReady() {
            return false;
        }
    }

    @Test
    public void prefersTheFirstSourceInOrderAndFailsOverWhenItGoesStale() {
        final Source gps = new Source(0);
        final Source cell = new Source(2);
        AnalyticsClient client = new AnalyticsClient(null, new ProviderFactoryRegistry() {
            public ProviderFactory create(byte type, ProviderFactory parent, SimulationSettings criteria, AnalyticsClient c, String name) {
                // Type 0 gets the GPS source and every other type gets the cell source.
                return type == 0 ? gps : cell;
            }
        }, null, null, null, null, "test");
        PositioningEngine engine = (PositioningEngine) client.getPositioningEngine();
        // The order {0, 2} ranks GPS ahead of cell; after start both are running, and there is no
        // source until one of them reports.
        PositioningEngine.applyOrder(engine, new byte[] {0, 2});
        PositioningEngine.start(engine);
        assertTrue(gps.started && cell.started);
        assertNull(engine.getSource());

        LocationFix fromCell = cell.report(48.0);
        assertSame(fromCell, engine.getSource());
        // A GPS fix replaces the cell fix and, as the next assert shows, stops the cell source.
        LocationFix fromGps = gps.report(48.1);
        assertSame(fromGps, engine.getSource());
        assertFalse(cell.started);
        cell.report(49.0); // a stopped source reports nothing
        // The position monitor's event 0 is still the GPS fix, so the report from the stopped cell
        // source reached neither the engine nor the monitor.
        assertSame(fromGps, client.getPositionMonitor().getEvent(0));

        gps.stale = true;
        // With GPS stale, run() falls back to the last cell fix and starts both sources again.
        engine.run();
        assertSame(fromCell, engine.getSource());
        assertTrue(gps.started && cell.started);

        cell.stale = true;
        engine.run();
        // With both sources stale there is no source, until a fresh GPS fix takes over at once.
        assertNull(engine.getSource());
        gps.stale = false;
        assertSame(gps.report(48.2), engine.getSource());
    }

    @Test
    public void aRunningSimulatorGetsTheNewMaximumStep() {
        final RandomWaypointMover mover = new RandomWaypointMover(48, 49, 10, 11, new Vector3(48.5, 10.5, 0.0F), 300, 2000, 20000, new java.util.Random());
        // For every type the registry returns a factory whose provider is the mover.
        AnalyticsClient client = new AnalyticsClient(null, (type, parent, criteria, c, name) -> () -> mover, null, null, null, null, "test");
        PositioningEngine engine = (PositioningEngine) client.getPositioningEngine();
        PositioningEngine.applyOrder(engine, new byte[] {4});
        PositioningEngine.start(engine);
        engine.configureSimulator(52, 53, 13, 14, 5, 500, 50, 100);
        // The engine must pass the new settings on to the running mover, which then reports the
        // 500 given in the call as its interval.
        assertEquals(500, mover.getInterval());
    }
}
