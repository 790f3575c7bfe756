/*
 * Checks location fixes against a GeoFence and returns a flagged copy of a fix when the fence
 * state changes in a direction the mode selects. state remembers the last nonzero fence result, so
 * the outcome of process depends on the order of fixes. score estimates how far a point is from
 * the next state change.
 */
package unnamed;

import java.io.IOException;

public class ZoneJob implements TypedJob {
    /**
     * 0 means no fence result has been seen yet; process only ever overwrites it with a nonzero
     * result from GeoFence.evaluate.
     */
    private byte state = 0;
    /**
     * Used as a bit mask against state: the default 3 reports changes into both state 1 and state
     * 2, while 1 or 2 reports only that state.
     */
    private byte mode = 3;
    /**
     * Policy 0 fires only once: after the first trigger, process returns null and score
     * returns Integer.MAX_VALUE.
     */
    private byte triggerPolicy = 1;
    private boolean alreadyTriggered = false;
    private GeoFence zone;

    public String toString() {
        return "ZoneJob: mode=" + getMode() + ", state=" + state + ",triggerPolicy=" + getTriggerPolicy() + ", alreadyTriggered=" + alreadyTriggered + ", zone=" + zone;
    }

    public byte getType() {
        return 4;
    }

    public void writeTo(StreamCodec2 enc) throws IOException {
        enc.writeZoneJob(this);
        enc.writeZeroInt();
    }

    public void readFrom(StreamCodec2 dec) throws IOException {
        dec.readZoneJob(this);
        dec.skipIntList();
    }

    public GeoFence getZone() {
        return zone;
    }

    public void setZone(GeoFence zone) {
        this.zone = zone;
    }


    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getMode() {
        return mode;
    }

    public LocationFix process(LocationFix fix) {
        if (alreadyTriggered && triggerPolicy == 0) {
            return null;
        }

        final CoordinateSystem coordinateSystem = CoordinateSystem.forId(fix.getSys());
        byte thisState = zone.evaluate(coordinateSystem, fix.getPoint());
        // A zero result or a repeat of the last state is ignored, so only transitions count. state
        // is updated even when the mode bits filter out the report.
        if (thisState != 0 && state != thisState) {
            state = thisState;
            //report only the state changes selected by the mode bits
            if ((mode & state) != 0) {
                alreadyTriggered = true;
                // The caller's fix is left unchanged. The copy gets flag 3 for state 1 and flag 4
                // for any other state: with mode 2, a move into state 2 returns a copy flagged 4.
                LocationFix flaggedFix = fix.copy();
                flaggedFix.setReportFlag(state == 1 ? (byte) 3 : (byte) 4);
                return flaggedFix;
            }
        }
        return null;
    }

    public void setTriggerPolicy(byte triggerPolicy) {
        this.triggerPolicy = triggerPolicy;
    }

    public byte getTriggerPolicy() {
        return triggerPolicy;
    }

    /**
     * With no state yet, mode 1 measures only distanceIncluded, mode 2 only distanceExcluded, and
     * any other mode the nearer of both. After that, the test for the opposite state is used.
     */
    public int score(CoordinateSystem sys, Vector3 p) {
        if (alreadyTriggered && triggerPolicy == 0) {
            return Integer.MAX_VALUE;
        }
        if (state == 0) {
            if (mode == 1) {
                return zone.distanceIncluded(sys, p);
            } else if (mode == 2) {
                return zone.distanceExcluded(sys, p);
            } else {
                return Math.min(zone.distanceIncluded(sys, p), zone.distanceExcluded(sys, p));
            }
        } else if (state == 1) {
            return zone.distanceExcluded(sys, p);
        } else {
            return zone.distanceIncluded(sys, p);
        }
    }

    public long nextTime() {
        return Integer.MAX_VALUE;
    }
}
