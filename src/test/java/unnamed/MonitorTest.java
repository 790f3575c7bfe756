/*
 * Checks that Monitor keeps a signal given before the wait, so those waits return at once, while a
 * timed wait with nothing pending lasts about its timeout.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MonitorTest {

    @Test(timeout = 5000)
    public void aSignalGivenBeforeTheWaitIsNotLost() throws InterruptedException {
        Monitor m = new Monitor();
        m.signalAll();
        m.awaitSignal();
        m.signal();
        m.awaitSignalTimeout(60000);
        long start = System.currentTimeMillis();
        m.awaitSignalTimeout(50);
        assertTrue(System.currentTimeMillis() - start >= 40);
    }
}
