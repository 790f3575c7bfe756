package unnamed;

import java.io.IOException;

/**
 * Lets a fix through once the position has moved the given number of metres from the last one
 * let through; the first fix always passes.
 */
public class DistanceCondition implements Persistable {

    private int distance;
    private Vector3 last;

    public String describe() {
        return distance + " m";
    }

    public LocationFix apply(LocationFix fix) {
        if (last != null && measure(CoordinateSystem.forId(fix.getRefSys()), fix.getPoint()) > 0) {
            return null;
        }
        last = fix.getPoint();
        LocationFix copy = fix.copy();
        copy.setReportFlag((byte) 2);
        return copy;
    }

    /**
     * Metres left until the next fix passes.
     */
    public int measure(CoordinateSystem sys, Vector3 p) {
        return last == null ? 0 : Math.max(0, distance - (int) sys.distance(last, p));
    }

    /**
     * No time bound: only movement triggers.
     */
    public long nextTime() {
        return Integer.MAX_VALUE;
    }

    public void writeTo(StreamCodec2 codec) throws IOException {
        DataIo.writeInt(codec.out, distance);
        codec.writeZeroShort();
    }

    public void readFrom(StreamCodec2 codec) throws IOException {
        distance = DataIo.readInt(codec.in);
        codec.skipShortList();
    }
}
