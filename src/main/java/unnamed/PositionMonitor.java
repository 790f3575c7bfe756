/*
 * Collects location fixes, keeps the latest one and runs registered position jobs against each
 * valid fix. onPositionFix stores a bearing on the new fix and replaces the latest fix; on the
 * first fix it also wakes threads blocked in getPosition. Each job may then deliver a
 * PositionUpdateResponse, after which pending one-shot listeners and then permanent listeners are
 * notified. The lowest job score and nearest next time are gathered and sent to the scheduler.
 * setScheduler must be called before any fix, job or update arrives, since those paths use
 * scheduler without a null check.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PositionMonitor implements DataListener, ObjectTracker {

    /**
     * Maps the string ids returned by keyRegistry for each handle-and-job pair to their jobs.
     */
    private Hashtable jobs = new Hashtable();
    private KeyRegistry keyRegistry = new KeyRegistry();
    /**
     * getPosition waits on this monitor until the first valid fix arrives.
     */
    private Monitor positionSignal = new Monitor();
    /**
     * Holds the point of the first valid fix only; later fixes do not update it.
     */
    private Vector3 lastPosition = null;
    /**
     * Only slot 0 is ever replaced; the array itself is what answer hands to ItemList.
     */
    private LocationFix[] latestFix;
    private IdRegistry registry;
    private int updateCount = 0;
    private Vector listeners = new Vector();
    /**
     * Listeners added through update; the next valid fix notifies them once, and then the
     * collection is cleared.
     */
    private Vector pendingListeners = new Vector();
    private StateListener scheduler;
    private TaskQueue taskQueue;
    /**
     * Running minimums for the current pass; they are reset before each pass over the jobs and
     * sent to the scheduler after it.
     */
    private int minScore = 0x3fffffff;
    private long minTime = Integer.MAX_VALUE;

    public PositionMonitor(IdRegistry registry, TaskQueue tasks) {
        // Starts with an invalid placeholder so latestFix[0] is never null; the placeholder also
        // makes storeBearing skip the first real fix.
        latestFix = new LocationFix[1];
        latestFix[0] = new LocationFix();
        latestFix[0].setValid(false);

        this.registry = registry;
        this.taskQueue = tasks;
    }

    public void addListener(DataListener listener) {
        listeners.addElement(listener);

        // A listener added after the first fix gets the latest fix at once; one added before that
        // waits for the next fix.
        if (lastPosition != null) {
            listener.onPositionFix(latestFix[0]);
        }
    }

    /**
     * Stores the bearing (in degrees) from the previous valid fix to the new one on the new fix.
     */
    private static void storeBearing(LocationFix currentFix, LocationFix newFix) {
        // Both fixes must be valid, so the first real fix gets no bearing.
        if (currentFix != null && currentFix.isValid()) {

            if (newFix != null && newFix.isValid()) {
                Vector3 lastPoint = currentFix.getPoint();
                Vector3 newPoint = newFix.getPoint();

                double direction = GeoMath.bearing(lastPoint, newPoint);

                direction = GeoMath.normalizeAngle(direction);

                double deg = GeoMath.radiansToDegrees(direction);

                PropertyHelper.putBearing(newFix, deg);
            }
        }
    }

    public void onPositionFix(LocationFix fix) {

        if (!fix.isValid()) {
            return;
        }

        PropertyValue v;
        v = PropertyHelper.getAccuracy(fix);
        int count = v == null ? 0 : v.getValue();

        // 1. store the bearing from the last valid fix (if available)
        storeBearing(latestFix[0], fix);

        // save fix
        latestFix[0] = fix;

        // Only the first valid fix sets lastPosition and releases getPosition waiters; later fixes
        // only log.
        if (lastPosition == null) {
            lastPosition = fix.getPoint();
            positionSignal.signalAll();
            if (Log.isLoggable(4)) {
                Log.log(4, "[PositionMonitor] First position fix received: " + fix.getPoint().getX() + "/" + fix.getPoint().getY());
            }
        } else {
            if (Log.isLoggable(2)) {
                Log.log(2, "[PositionMonitor] New position fix received: " + fix.getPoint().getX() + "/" + fix.getPoint().getY() + " is checked against " + jobs.size() + " jobs.");
            }
        }

        boolean anyTrigger = false;

        // Resetting before the job loop makes the scheduler values reflect only this fix and the
        // jobs present now.
        resetBest();

        Enumeration en = jobs.keys();
        while (en.hasMoreElements()) {
            String jobName = (String) en.nextElement();

            TypedJob job = (TypedJob) jobs.get(jobName);
            boolean updated = updateJob(job, jobName, fix);

            if (!anyTrigger) {
                anyTrigger = updated;
            }
        }

        // Pending listeners are notified before permanent ones and cleared right after, so each
        // registration made through update receives one fix from here.
        dispatchFix(fix, pendingListeners);
        pendingListeners.removeAllElements();

        dispatchFix(fix, listeners);

        // With no jobs the scheduler receives the start values 0x3fffffff and Integer.MAX_VALUE.
        rescheduleUpdates();

        if (anyTrigger && Log.isLoggable(4)) {
            Log.log(4, "[PositionMonitor] Position fix triggered an update: " + fix.getPoint());
        }
    }

    private void resetBest() {
        minScore = 0x3fffffff;
        minTime = Integer.MAX_VALUE;
    }

    private void rescheduleUpdates() {
        scheduler.onEvent(minScore, minTime);
    }

    /**
     * @return true if data was injected
     */
    private boolean updateJob(TypedJob job, String jobId, LocationFix f) {
        boolean anyMatch = false;

        LocationFix injectionFix;
        // A null result means the job has nothing to report; a non-null fix is delivered only if
        // the requester is found in the registry and has a parent.
        if ((injectionFix = job.process(f)) != null) {

            // put response
            StringArrayKey jobKey = keyRegistry.getKey(jobId);
            // The key holds the pair built in addJob: values[0] is the handle id used to find the
            // requester, and values[1] is the job id the response is delivered under.
            if (jobKey != null) {
                NamedEntry fetchedJob = registry.find(jobKey.values[0]);
                if (fetchedJob != null && fetchedJob.getParent() != null) {
                    fetchedJob.getParent().deliver(jobKey.values[1], new PositionUpdateResponse(injectionFix));
                    anyMatch = true;
                }
            }
        }

        // Every job adds its score and next time even when it produced nothing; jobs with next
        // times 4000 and 1500 give minTime 1500.
        int score = job.score(CoordinateSystem.forId(f.getSys()), f.getPoint());
        long nextTime = job.nextTime();

        if (score < minScore) {
            minScore = score;
        }

        if (nextTime < minTime) {
            minTime = nextTime;
        }

        return anyMatch;
    }

    private void dispatchFix(LocationFix fix, Vector listenerCollection) {
        // The size is read once, so listeners added during this loop are not included in this
        // pass.
        int c = listenerCollection.size();
        for (int i = 0; i < c; i++) {
            DataListener l = (DataListener) listenerCollection.elementAt(i);
            l.onPositionFix(fix);
        }
    }

    public Vector3 getPosition() {
        try {
            // Blocks until the first fix and checks again after each wake-up; if interrupted, it
            // logs and may return null.
            while (lastPosition == null) {
                positionSignal.awaitSignal();
            }
        } catch (InterruptedException e) {
            Log.log(6, "[PositionMonitor] waiting for position fix interrupted", e);
        }

        return lastPosition;
    }

    public void cancelAll(String handleId) {
        // Removes all jobs, whatever handleId is given.
        jobs.clear();
    }

    public void addJob(IdentifiedHandle jobRef) {
        // The pair becomes the string key used in jobs; removeJob rebuilds the same pair to find
        // it.
        StringArrayKey jobKey = new StringArrayKey(new String[]{jobRef.getHandleId(), jobRef.getId()});
        String jobId = keyRegistry.register(jobKey);
        // jobRef must be a PositionUpdateRequest.
        TypedJob job = ((PositionUpdateRequest) jobRef).getJob();

        jobs.put(jobId, job);

        LocationFix lastFix = null;
        // If the scheduler is not ready but has a last fix, the new job is checked against that
        // fix at once. Since the minimums are not reset here, the job can only lower the values
        // kept from the last pass; otherwise the scheduler is reset.
        if (!scheduler.isReady() && (lastFix = scheduler.getSource()) != null) {
            updateJob(job, jobId, lastFix);
            rescheduleUpdates();
        } else {
            scheduler.reset();
        }

        if (Log.isLoggable(3)) {
            Log.log(3, "[PositionMonitor] new PositionUpdateJob Added: " + job + ", now " + jobs.size() + " in total");
        }

        updateCount++;
    }

    public void removeJob(String handleId, String jobId) {
        StringArrayKey jobKey = new StringArrayKey(new String[]{handleId, jobId});

        // Pairs that are not registered are ignored; for a known pair, register is called again to
        // get the key of the stored job.
        if (keyRegistry.contains(jobKey)) {
            String fetched = keyRegistry.register(jobKey);
            jobs.remove(fetched);
        }
    }

    public Reply answer(String serviceId, Context ctx) {
        // serviceId and ctx are ignored.
        return new ItemList(latestFix);
    }

    public void setScheduler(StateListener e) {
        scheduler = e;
    }

    public void update(int delayMs, DataListener l) {
        // Resets the scheduler, adds l to the listeners for the next valid fix, and separately
        // queues it with the fix that is current now, to run after delayMs.
        scheduler.reset();
        pendingListeners.addElement(l);
        taskQueue.enqueueOnce(new ListenerNotifier(l, latestFix[0]), delayMs);
    }

    /**
     * Returns the latest fix, or null if the scheduler is ready and the fix is
     * invalid or older than the given number of milliseconds.
     */
    public LocationFix getEvent(int maxAge) {
        LocationFix localFix = latestFix[0];

        // Only a ready scheduler filters: a fix 5000 ms old with maxAge 3000 yields null.
        if (scheduler.isReady() && (!localFix.isValid() || (System.currentTimeMillis() - localFix.getDate().getTime()) > maxAge)) {
            return null;
        }

        return localFix;
    }
}
