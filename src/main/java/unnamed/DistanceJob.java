package unnamed;

import java.io.IOException;

/**
 * A job that delegates its work to a distance condition.
 *
 */
public class DistanceJob implements TypedJob {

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
     * All work goes to the distance condition. It must be set before process, score, nextTime
     * or toString is called, or a NullPointerException follows.
     */
    public LocationFix process(LocationFix locationfix) {
        return distanceInfo.apply(locationfix);
    }

    /**
     * Writes the task, then an empty trailing short list that readFrom skips.
     */
    public void writeTo(StreamCodec2 visitor) throws IOException {
        visitor.writeDistanceJob(this);
        visitor.writeZeroShort();
    }

    public void readFrom(StreamCodec2 visitor) throws IOException {
        visitor.readDistanceJob(this);
        visitor.skipShortList();
    }

    public int score(CoordinateSystem scope, Vector3 span) {
        return distanceInfo.measure(scope, span);
    }

    public long nextTime() {
        return distanceInfo.nextTime();
    }

    public DistanceCondition getDistanceInfo() {
        return distanceInfo;
    }

    public void setDistanceInfo(DistanceCondition condition) {
        distanceInfo = condition;
    }
}
