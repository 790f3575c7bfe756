/*
 * Runs posted and timed Runnables on the single thread that calls run. execute queues tasks under
 * lock and signals the monitor; enqueuePeriodic and enqueueOnce add TimedTask entries and fold
 * their interval into earliestDelay, the gcd that serves as the loop's wake period. Each loop pass
 * drains the pending tasks as one batch, then, once earliestDelay has passed since lastRunTime,
 * runs every due TimedTask and drops finished ones. shutdown stops the loop, after which the same
 * thread runs the shutdown hooks, any tasks they posted, and finally onExit.
 */
package unnamed;

import java.util.Vector;

public class TaskQueue implements Platform, Runnable {

    private Monitor wakeSignal;

    private Vector pendingTasks;

    private Vector timedTasks;

    private Vector dueTasks;

    private Vector runBatch;

    private boolean running;

    // gcd of the intervals of all timed tasks
    private int earliestDelay;

    private long lastRunTime;

    private long timedRunCount;

    private long postedCount;

    private long runCount;

    private ArrayPool clock;

    private Vector deferredTasks;

    private Object lock;

    private Runnable shutdownTasks[];

    private Runnable onExit;

    public void execute(Runnable task) {
        // Once the shutdown hooks are running, deferredTasks exists and new tasks are collected
        // there instead of the pending queue, to be run after the hooks.
        if(deferredTasks != null)
            deferredTasks.addElement(task);
        else {
            synchronized(lock) {
                postedCount++;
                pendingTasks.addElement(task);
            }
            wakeSignal.signalAll();
        }
    }

    public void enqueuePeriodic(Runnable task, int intervalMillis) {
        addTimedTask(task, intervalMillis, false);
    }

    public void enqueueOnce(Runnable task, int delayMillis) {
        addTimedTask(task, delayMillis, true);
    }

    private void addTimedTask(Runnable task, int intervalMillis, boolean oneShot) {
        synchronized(lock) {
            // Integer.MAX_VALUE marks that no timed task exists yet; otherwise the gcd keeps every
            // interval a multiple of the wake period, so intervals of 300 and 500 give 100.
            earliestDelay = earliestDelay != Integer.MAX_VALUE ? gcd(earliestDelay, intervalMillis) : intervalMillis;
            timedTasks.addElement(new TimedTask(intervalMillis, task, oneShot, System.currentTimeMillis()));
        }
        wakeSignal.signalAll();
    }

    /**
     * Rebuilt from all remaining tasks after a removal, since a gcd cannot be undone
     * incrementally; with no tasks left it returns to Integer.MAX_VALUE.
     */
    private void recomputeEarliestDelay() {
        int delay = Integer.MAX_VALUE;
        int sz = timedTasks.size();
        for(int i = 0; i < sz; i++) {
            int interval = ((TimedTask)timedTasks.elementAt(i)).getInterval();
            delay = delay != Integer.MAX_VALUE ? gcd(delay, interval) : interval;
        }

        earliestDelay = delay;
    }

    /**
     * Euclid's algorithm: gcd(500, 300) becomes gcd(300, 200), then gcd(200, 100), then gcd(100,
     * 0), which returns 100.
     */
    private static int gcd(int a, int b) {
        if(b == 0)
            return a;
        else
            return gcd(b, a % b);
    }

    /**
     * Only sets the flag and wakes the thread; the hooks and onExit run later on the queue's own
     * thread at the end of run, and null values skip those steps.
     */
    public void shutdown(Runnable shutdownHooks[], Runnable onExit) {
        this.shutdownTasks = shutdownHooks;
        this.onExit = onExit;
        running = false;
        wakeSignal.signalAll();
    }

    public void stop() {
        shutdown(null, null);
    }

    public void run() {
        for(; running;) {
            try {
                long sleepTime;
                // Waits while nothing is pending and the next timed check lies in the future; the
                // lastRunTime test ends the wait if the clock moved back. With no timed tasks,
                // Integer.MAX_VALUE is added as a long, so the wait lasts until a signal.
                for(; running && pendingTasks.size() == 0 && (sleepTime = earliestDelay + lastRunTime - System.currentTimeMillis()) > 0L && lastRunTime <= System.currentTimeMillis();) {
                    wakeSignal.awaitSignalTimeout(sleepTime);
                }

                // Tasks are copied out under lock and run outside it, so other threads can post
                // while the batch runs, and tasks posted by a batch task wait for the next pass.
                runBatch.removeAllElements();
                synchronized(lock) {
                    int pendingSize = pendingTasks.size();
                    if(running && pendingSize > 0) {
                        for(int i = 0; i < pendingSize; i++)
                            runBatch.addElement(pendingTasks.elementAt(i));

                        pendingTasks.removeAllElements();
                    }
                }
                int runBatchSize = runBatch.size();
                // Each task's exception is logged and the batch continues; stopping the loop
                // leaves the rest of the batch unrun.
                for(int i = 0; i < runBatchSize && running; i++)
                    try {
                        Runnable runnable = (Runnable)runBatch.elementAt(i);
                        runnable.run();
                        runCount++;
                    }
                     catch(Throwable e) {
                        if(Log.isLoggable(6))
                            Log.log(6, "[SingleCPUThread] exception ", e);
                    }

                long now = System.currentTimeMillis();
                // Timed tasks are checked at most once per earliestDelay, or at once if the clock
                // has gone back behind lastRunTime.
                if(lastRunTime <= now - earliestDelay || lastRunTime > now) {
                    dueTasks.removeAllElements();
                    synchronized(lock) {
                        int j = 0;
                        for(; j < timedTasks.size(); j++) {
                            TimedTask timedTask = (TimedTask)timedTasks.elementAt(j);
                            // Finished tasks are removed in place; the j decrement keeps the index
                            // on the element that shifted down.
                            if(!timedTask.isPending()) {
                                timedTasks.removeElementAt(j);
                                j--;
                                recomputeEarliestDelay();
                                continue;
                            }
                            if(timedTask.isDue(now))
                                dueTasks.addElement(timedTask);
                        }

                    }
                    int dueSize = dueTasks.size();
                    for(int i = 0; i < dueSize && running; i++) {
                        TimedTask task = (TimedTask)dueTasks.elementAt(i);
                        try {
                            // Each due task gets the same timestamp that isDue was tested with,
                            // and a failure in one does not stop the others.
                            task.execute(now);
                            timedRunCount++;
                        }
                         catch(Throwable e) {
                            if(Log.isLoggable(6))
                                Log.log(6, "[SingleCPUThread] exception ", e);
                        }
                    }

                    // Taken after the due tasks ran, so their running time pushes back the next
                    // timed check.
                    lastRunTime = System.currentTimeMillis();
                }
            }
             catch(Throwable e) {
                if(Log.isLoggable(6))
                    Log.log(6, "[SingleCPUThread] exception ", e);
            }
        }

        if(shutdownTasks != null) {
            // From here on, execute diverts into deferredTasks, so tasks posted by the hooks run
            // after all hooks, in posting order.
            deferredTasks = new Vector();
            int i = 0;
            for(; i < shutdownTasks.length; i++)
                try {
                    shutdownTasks[i].run();
                }
                 catch(Throwable e) {
                    if(Log.isLoggable(6))
                        Log.log(6, "[SingleCPUThread] exception ", e);
                }

            // One try covers all deferred tasks, so the first exception skips the rest of them.
            try {
                int deferredSize = deferredTasks.size();
                for(i = 0; i < deferredSize; i++)
                    ((Runnable)deferredTasks.elementAt(i)).run();

            }
             catch(Throwable e) {
                if(Log.isLoggable(6))
                    Log.log(6, "[SingleCPUThread] exception ", e);
            }
        }
        // Runs whether or not shutdown hooks were given.
        if(onExit != null)
            try {
                onExit.run();
            }
             catch(Throwable e) {
                if(Log.isLoggable(6))
                    Log.log(6, "[SingleCPUThread] exception ", e);
            }
    }

    public ArrayPool getClock() {
        return clock;
    }

    /**
     * lastRunTime starts at construction time, so the first timed check happens one earliestDelay
     * later.
     */
    public TaskQueue() {
        wakeSignal = new Monitor();
        pendingTasks = new Vector();
        timedTasks = new Vector();
        runBatch = new Vector();
        dueTasks = new Vector();
        running = true;
        earliestDelay = Integer.MAX_VALUE;
        lastRunTime = System.currentTimeMillis();
        timedRunCount = 0L;
        postedCount = 0L;
        runCount = 0L;
        clock = new ArrayPool();
        lock = new Object();
    }
}
