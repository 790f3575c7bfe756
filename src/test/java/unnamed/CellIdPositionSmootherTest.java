package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Date;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

public class CellIdPositionSmootherTest {

    private final Vector passed = new Vector();
    private final CellIdPositionSmoother smoother = new CellIdPositionSmoother(new TaskQueue());

    @Before
    public void listen() {
        smoother.setListener(new DataListener() {
            public void onPositionFix(LocationFix fix) {
                passed.addElement(fix);
            }
        });
    }

    /** 0.01 degree of latitude is about 1.1 km. */
    private static LocationFix fix(double lat, long seconds) {
        LocationFix f = new LocationFix();
        f.setPoint(new Vector3(lat, 10.0, 0.0F));
        f.setDate(new Date(seconds * 1000));
        return f;
    }

    @Test
    public void holdsAJumpTooFastAndAcceptsItWhenTheDelayIsOver() {
        smoother.onPositionFix(fix(48.0, 0));
        LocationFix far = fix(48.1, 10); // 11 km in 10 s
        smoother.onPositionFix(far);
        assertEquals(1, passed.size());
        new AcceptDelayedTask(smoother, far).run();
        assertSame(far, passed.lastElement());
    }

    @Test
    public void passesPlausibleJumpsAndTheFixAfterAHeldOne() {
        smoother.onPositionFix(fix(48.0, 0));
        smoother.onPositionFix(fix(48.01, 60)); // 1.1 km in a minute: 18 m/s
        smoother.onPositionFix(fix(48.04, 120)); // 3.3 km in a minute: 55 m/s, under 83 for long jumps
        assertEquals(3, passed.size());
        LocationFix held = fix(48.05, 130); // 1.1 km in 10 s: over 41 m/s
        smoother.onPositionFix(held);
        assertEquals(3, passed.size());
        LocationFix next = fix(48.05, 140);
        smoother.onPositionFix(next);
        assertSame(next, passed.lastElement());
        // the held fix was overtaken: its delayed accept does nothing
        new AcceptDelayedTask(smoother, held).run();
        assertEquals(4, passed.size());
    }
}
