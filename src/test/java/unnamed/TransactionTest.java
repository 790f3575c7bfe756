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
        assertTrue(System.currentTimeMillis() - start < 1000);
    }

    @Test
    public void withoutAReplyTheWaitEndsAtTheTimeout() throws InterruptedException {
        Transaction t = new Transaction(new Integer(2));
        long start = System.currentTimeMillis();
        t.waitForResult(300);
        long waited = System.currentTimeMillis() - start;
        assertTrue(waited >= 300 && waited < 2000);
    }
}
