/*
 * Checks that a Transaction completed before waitForResult returns at once rather than waiting out
 * its 5000 ms timeout.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TransactionTest {

    @Test
    public void aReplyBeforeTheWaitEndsItAtOnce() throws InterruptedException {
        Transaction t = new Transaction(new Integer(1));
        t.complete();
        long start = System.currentTimeMillis();
        t.waitForResult(5000);
        // One second is slack for a slow machine; a missed completion would take the full five.
        assertTrue(System.currentTimeMillis() - start < 1000);
    }
}
