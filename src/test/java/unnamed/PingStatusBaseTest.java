/*
 * Checks that PingStatusBase's reconnect delay grows with each advance, stops at the configured
 * maximum, and starts over after reset.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PingStatusBaseTest {

    @Test
    public void failuresLengthenTheDelayUpToTheMaximumAndAConnectStartsOver() {
        PingStatusBase backoff = new PingStatusBase(new ReconnectConfig(20000, 180000, 4, 45000, 25000));
        assertEquals(20000, backoff.nextDelay());
        backoff.advance();
        assertEquals(60000, backoff.nextDelay());
        backoff.advance();
        backoff.advance();
        // The expected delays rise by 40000 per advance: 20000, then 60000, then 140000 after
        // three; a fifth advance would give 220000, which is held at 180000.
        assertEquals(140000, backoff.nextDelay());
        backoff.advance();
        backoff.advance();
        assertEquals(180000, backoff.nextDelay());
        backoff.reset();
        assertEquals(20000, backoff.nextDelay());
    }
}
