/*
 * Provides positions as a runnable that is its own task. Each run builds a LocationFix from the
 * subclass's nextPosition, stamps the current date and the device coordinate system, and delivers
 * it. Starting runs one report on the caller's thread. Stopping, reset and onEvent do nothing.
 */
package unnamed;

import java.util.Date;

public abstract class TimedReportTask extends AbstractPositionProvider implements Runnable {
    
    /**
     * Defaults to 1000 and is only stored and returned here.
     */
    private int interval = 1000;

    public TimedReportTask() {
    }

    public TimedReportTask(TaskExecutor queue) {
        super(queue);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
    
    public Runnable createTask() {
        return this;
    }

    public int getInterval() {
        return interval;
    }

    protected void onStart() {
        run();
    }

    protected void onStop() {

    }

    /**
     * Type 4 matches the sys value set on every fix in run.
     */
    public byte getType() {
        return 4;
    }

    /**
     * Always reports not ready.
     */
    public boolean isReady() {
        return false;
    }

    public void onEvent(int score, long nextTime) {

    }

    /**
     * Builds a location fix with this device's id, the current date and the point from
     * nextPosition, then sends it.
     */
    public void run() {
        LocationFix m = new LocationFix();
        m.setRefSys(DeviceCoordinateSystem.getInstance().getId());

        m.setPoint(nextPosition());
        m.setDate(new Date());
        m.setSys((byte) 4);
        // Every fix carries a fixed accuracy of 200.
        PropertyHelper.putAccuracy(m, 200);
        deliver(m);
    }
    
    protected abstract Vector3 nextPosition();

    public void reset() {
    }
}
