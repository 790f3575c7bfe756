package unnamed;

import java.io.IOException;

/**
 * A job that delegates its work to a distance condition.
 *
 */
public class DistanceJob implements Job {

    private DistanceCondition distanceInfo;

    public String toString() {
        return (new StringBuffer()).append("DistanceJob (type=").append(getType()).append("), distance=").append(distanceInfo.describe()).toString();
    }

    /**
     * Job type code 2.
     */
    public byte getType() {
        return 2;
    }

    /**
     * All work goes to the distance condition. It must be set before process, measure, getDistance
     * or toString is called, or a NullPointerException follows.
     */
    public LocationFix process(LocationFix locationfix) {
        return distanceInfo.apply(locationfix);
    }

    /**
     * Writes the task, then an empty trailing short list that readFrom skips.
     */
    public void writeTo(Visitor visitor) throws IOException {
        visitor.writeTask(this);
        visitor.writeZeroShort();
    }

    public void readFrom(Visitor visitor) throws IOException {
        visitor.readTask(this);
        visitor.skipShortList();
    }

    public int measure(Scope scope, Span span) {
        return distanceInfo.measure(scope, span);
    }

    public long getDistance() {
        return distanceInfo.getDistance();
    }

    public DistanceCondition getDistanceInfo() {
        return distanceInfo;
    }

    public void setDistanceInfo(DistanceCondition condition) {
        distanceInfo = condition;
    }
}
