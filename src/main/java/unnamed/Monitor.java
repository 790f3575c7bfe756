package unnamed;

/**
 * A signal threads wait on; callers need not hold its lock. A signal given while nobody waits
 * is kept, so the next wait returns at once; waiters recheck their condition.
 */
public class Monitor {
    private boolean signalled;

    public synchronized void awaitSignal() throws InterruptedException {
        if (!signalled) wait();
        signalled = false;
    }

    public synchronized void awaitSignalTimeout(long millis) throws InterruptedException {
        if (!signalled) wait(millis);
        signalled = false;
    }

    public synchronized void signal() {
        signalled = true;
        notify();
    }

    public synchronized void signalAll() {
        signalled = true;
        notifyAll();
    }
}
