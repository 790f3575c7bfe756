/*
 * Drains a JobQueue on its thread. It waits for a fetcher, waits on the wake monitor when the
 * queue is empty, and waits while the controller's connection is down. It then takes the head step
 * under the queue lock and marks it state 2. It builds the step's URL, loads the body through the
 * fetcher and passes it to the step. An IOException puts the step back at the tail. A
 * ProtocolException drops it. Success sets state 0.
 */
package unnamed;

import java.io.IOException;

class JobWorker implements Runnable {

    private final JobQueue sourceWorker;
    private final JobQueue owner;

    /**
     * JobQueue passes itself for both arguments; sourceWorker is the queue handed to each step's
     * execute.
     */
    public JobWorker(JobQueue o, JobQueue sourceWorker) {
        this.owner = o;
        this.sourceWorker = sourceWorker;
    }

    public void run() {
        // Polls every 750 ms until a fetcher is set or the queue stops.
        while (!JobQueue.isStopped(owner) && JobQueue.getFetcher(owner) == null) {
            try {
                Thread.sleep(750);
            } catch (InterruptedException e) {
            }
        }
        while (!JobQueue.isStopped(owner)) {
            // A wake-up does not guarantee work, so emptiness and the stop flag are checked again
            // under the lock below.
            if (JobQueue.getQueue(owner).size() <= 0) {
                try {
                    JobQueue.getWakeSignal(owner).awaitSignal();
                } catch (InterruptedException e) {
                }
            }
            // Checks the connection again every 4000 ms until it is alive or the queue stops.
            while (!JobQueue.isStopped(owner)
                    && !((PushPluginController) PushPluginController.getInstance()).isConnectionAlive()) {
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                }
            }

            AbstractStep s;
            synchronized (JobQueue.getQueue(owner)) {
                // continue goes back to the loop test, which ends the worker once stopped.
                if (JobQueue.isStopped(owner) || JobQueue.getQueue(owner).size() <= 0) {
                    continue;
                }
                s = (AbstractStep) JobQueue.getQueue(owner).elementAt(0);
                JobQueue.getQueue(owner).removeElementAt(0);
            }

            Response body = null;

            s.setState((byte) 2);
            s.tick();

            // The step is already dequeued, so a step over its limit is dropped and keeps state 2.
            if (!s.isWithinLimit()) {
                continue;
            }

            // Starts as the step's base URL so the log names the step if buildUrl throws.
            String url = s.getBaseUrl();

            try {
                url = s.buildUrl();
                if (url == null || url.equals("")) {
                    throw new IOException("[ShopWorker] Creation of url for job " + s + " failed.");
                }

                body = loadJob(url);

                s.execute(sourceWorker, body);
            } catch (IOException e) {
                ((PushPluginController) PushPluginController.getInstance())
                        .log((byte) 1,
                        "[ShopWorker] IOException during loading of " + url + ": "
                        + e.getMessage() + ". rescheduling.");
                // Requeued at the tail, so other queued steps run before the retry.
                synchronized (JobQueue.getQueue(owner)) {
                    JobQueue.getQueue(owner).addElement(s);
                }
                continue;
            } catch (ProtocolException e) {
                ((PushPluginController) PushPluginController.getInstance())
                        .log((byte) 1,
                        "[ShopWorker] JasonException during loading of " + url + ": "
                        + e.getMessage() + ". aborted.");
                continue;
            }

            s.setState((byte) 0);
        }
    }

    /**
     * The loaded strings are joined with no separator: ["{\"a\":", "1}"] becomes "{\"a\":1}".
     */
    private Response loadJob(String url) throws ProtocolException, IOException {
        String[] array = JobQueue.getFetcher(owner).loadStrings(url);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            sb.append(array[i]);
        }
        return new Response(sb.toString());
    }
}
