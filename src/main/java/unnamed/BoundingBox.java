/*
 * Axis-aligned rectangle given by minimum and maximum X and Y. It can test whether a point lies
 * inside and merge two boxes. It reads and writes itself through a StreamCodec2, followed by an
 * empty short list.
 */
package unnamed;

import java.io.IOException;

public class BoundingBox implements Containable, Persistable {
    private double minX = 0;
    private double maxX = 0;
    private double minY = 0;
    private double maxY = 0;

    public BoundingBox(double minX, double minY, double maxX, double maxY) {
        this.maxX = maxX;
        this.minX = minX;
        this.maxY = maxY;
        this.minY = minY;
    }

    public BoundingBox() {
    }

    /**
     * The coordinate system is ignored and only X and Y of the point are compared, so Z has no
     * effect on the result.
     */
    public boolean containsLocation(CoordinateSystem sys, Vector3 p) {
        return containsPoint(p.getX(), p.getY());
    }

    /**
     * Bounds are inclusive on all four sides: for a box spanning 0..10 by 0..5, the point (10, 5)
     * is inside and (10.1, 5) is not.
     */
    private boolean containsPoint(double x, double y) {
        return x >= minX && y >= minY && x <= maxX && y <= maxY;
    }

    /**
     * Takes the smaller minimum and the larger maximum per axis. Joining 0..2 by 0..2 with 5..6 by
     * 1..3 gives 0..6 by 0..3, which also covers the gap between the two boxes.
     */
    public static BoundingBox union(BoundingBox l, BoundingBox r) {
        return new BoundingBox(Math.min(l.minX, r.minX), Math.min(l.minY, r.minY),
            Math.max(l.maxX, r.maxX), Math.max(l.maxY, r.maxY));
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMinX() {
        return minX;
    }

    public double getMaxY() {
        return maxY;
    }

    public double getMinY() {
        return minY;
    }

    public void setMaxX(double maxX) {
        this.maxX = maxX;
    }

    public void setMaxY(double maxY) {
        this.maxY = maxY;
    }

    public void setMinY(double minY) {
        this.minY = minY;
    }

    public void setMinX(double minX) {
        this.minX = minX;
    }

    public String toString() {
        return "" + minX + "/" + maxX + "/" + minY + "/" + maxY;
    }

    public int distanceIncluded(CoordinateSystem sys, Vector3 p) {
        return 0;
    }

    public int distanceExcluded(CoordinateSystem sys, Vector3 p) {
        return 0;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final BoundingBox other = (BoundingBox) obj;
        if (maxX != other.maxX)
            return false;
        if (minX != other.minX)
            return false;
        if (maxY != other.maxY)
            return false;
        if (minY != other.minY)
            return false;
        return true;
    }

    public void readFrom(StreamCodec2 dec) throws IOException {
        dec.readBoundingBox(this);
        dec.skipShortList();
    }

    /**
     * The trailing zero short pairs with the skipShortList call in readFrom, so reader and writer
     * stay aligned on the stream.
     */
    public void writeTo(StreamCodec2 enc) throws IOException {
        enc.writeBoundingBox(this);
        enc.writeZeroShort();
    }
}
