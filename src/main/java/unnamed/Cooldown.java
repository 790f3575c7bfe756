/*
 * Limits how often location fixes get through. process returns a copy of the fix marked with
 * report flag 1 only once intervalMillis have passed since the last fix it let through, and
 * returns null otherwise.
 */
package unnamed;

import java.io.IOException;

public class Cooldown implements FixProcessor {

    /**
     * The -1 start makes nextTime 0, so the first call passes.
     */
    private long lastTriggered = -1L;
    private int intervalMillis;

    public int getIntervalMillis() {
        return intervalMillis;
    }

    public void setIntervalMillis(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public LocationFix process(LocationFix data) {
        // Example: with an interval of 5000 and the last pass 2000 ms ago, nextTime is 3000, so
        // this fix is dropped.
        if (nextTime() <= 0) {
            LocationFix copy = data.copy();
            copy.setReportFlag((byte) 1);
            lastTriggered = System.currentTimeMillis();
            return copy;
        }

        return null;
    }

    public void writeTo(StreamCodec2 out) throws IOException {
        out.writeCooldown(this);
        out.writeZeroShort();
    }

    public void readFrom(StreamCodec2 in) throws IOException {
        in.readCooldown(this);
        in.skipShortList();
    }

    public long nextTime() {
        long diff = intervalMillis - (System.currentTimeMillis() - lastTriggered);
        return diff > 0L ? diff : 0L;
    }

    public int score(CoordinateSystem sys, Vector3 currentPosition) {
        // The constant equals the start minimum in PositionMonitor, so a strict less-than
        // comparison against that start never selects this score.
        return 0x3fffffff;
    }
}
