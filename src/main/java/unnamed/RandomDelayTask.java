/*
 * Waits a random time bounded by the manager's configured maximum, then reports 0 or 1 to the
 * listener through onStateChanged. The configuration is read through ConnectionManager.configOf
 * each time it is needed, and the generator is seeded with the current time.
 */
package unnamed;

import java.util.Random;

class RandomDelayTask implements Runnable {
    private Listener listener;

    private final ConnectionManager manager;

    public RandomDelayTask(ConnectionManager connectionManager, Listener testListener) {
        this.manager = connectionManager;
        this.listener = testListener;
    }

    public void run() {
        Random random = new Random(System.currentTimeMillis());
        try {
            // A maximum of 0 or less falls back to a bound of 10, so the sleep lasts 0 to 9 ms.
            Thread.sleep(random.nextInt(ConnectionManager.configOf(manager).getMaxDelayMillis() > 0 ? ConnectionManager.configOf(manager).getMaxDelayMillis() : 10));
        } catch (InterruptedException e) {
            // ignore
        }

        // Reports 0 with probability getSuccessRate, otherwise 1, even if the sleep was interrupted.
        byte value = random.nextFloat() < ConnectionManager.configOf(manager).getSuccessRate() ? (byte) 0 : (byte) 1;
        listener.onStateChanged(value);
    }
}
