/*
 * Queues steps for one background worker thread, created lazily by the first enqueue. The queue
 * vector is locked on itself by both the producers and the worker. Each enqueue signals the wake
 * monitor so an idle worker resumes. stop sets the flag, wakes and interrupts the worker and drops
 * the thread, so a later enqueue starts a new one. The static accessors give JobWorker the shared
 * state.
 */
package unnamed;

import java.util.Vector;

public class JobQueue {

    private Thread thread;
    private boolean stopped = false;
    private Vector queue = new Vector();
    private Monitor wakeSignal = new Monitor();
    private ResourceProvider fetcher;

    public void setFetcher(ResourceProvider l) {
        this.fetcher = l;
    }

    private void ensureStarted() {
        if (thread == null) {
            thread = new Thread(new JobWorker(this, this));
            stopped = false;
            thread.start();
        }
    }

    /**
     * A step is never queued twice: an already queued step is moved to the head only when toFront
     * is set, and otherwise keeps its place. Only newly added steps are set to state 1.
     */
    protected void enqueue(AbstractStep s, boolean toFront) {
        ensureStarted();
        synchronized (queue) {
            if (queue.contains(s)) {
                if (toFront) {
                    queue.removeElement(s);
                    queue.insertElementAt(s, 0);
                }
            } else {
                s.setState((byte) 1);
                if (toFront) {
                    queue.insertElementAt(s, 0);
                } else {
                    queue.addElement(s);
                }
            }
        }
        wakeSignal.signalAll();
    }

    /**
     * With toFront, step i goes to index i, so the array keeps its order ahead of the older
     * entries: [a, b] onto [x] gives [a, b, x]. Already queued steps are moved into that slot.
     */
    protected void enqueueAll(AbstractStep[] s, boolean toFront) {
        ensureStarted();
        synchronized (queue) {
            for (int i = 0; i < s.length; i++) {
                AbstractStep step = s[i];
                if (queue.contains(step)) {
                    if (toFront) {
                        queue.removeElement(step);
                        queue.insertElementAt(step, i);
                    }
                } else {
                    s[i].setState((byte) 1);
                    if (toFront) {
                        queue.insertElementAt(step, i);
                    } else {
                        queue.addElement(s[i]);
                    }
                }
            }
        }
        wakeSignal.signalAll();
    }

    /**
     * Clearing thread lets ensureStarted create a fresh worker, which resets stopped to false.
     */
    public void stop() {
        stopped = true;
        wakeSignal.signalAll();
        if (thread != null) {
            try {
                thread.interrupt();
            } catch (IllegalThreadStateException e) {
            }
            thread = null;
        }
    }

    /**
     * These accessors read the fields without locking and are how JobWorker reaches the queue's
     * state.
     */
    static boolean isStopped(JobQueue jobQueue) {
        return jobQueue.stopped;
    }

    static ResourceProvider getFetcher(JobQueue jobQueue) {
        return jobQueue.fetcher;
    }

    static Vector getQueue(JobQueue jobQueue) {
        return jobQueue.queue;
    }

    static Monitor getWakeSignal(JobQueue jobQueue) {
        return jobQueue.wakeSignal;
    }
}
