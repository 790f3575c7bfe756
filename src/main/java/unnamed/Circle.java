/*
 * Tests whether a Vector3 lies in a circle around a centre and measures distances through a
 * CoordinateSystem. getBounds instead treats X as latitude and Y as longitude.
 */
package unnamed;

/**
 * A circle: centre and radius in metres (for a cell position, its confidence).
 */
public class Circle implements Containable {

    private Vector3 position;
    private int confidence;

    public Circle(Vector3 position, int radius) {
        this.position = position;
        this.confidence = radius;
    }

    public Vector3 getPosition() {
        return position;
    }

    public int getConfidence() {
        return confidence;
    }

    public boolean contains(CoordinateSystem sys, Vector3 p) {
        return sys.distance(position, p) <= confidence;
    }

    /**
     * The box around the circle, in degrees (111 195 m a degree of latitude).
     */
    public BoundingBox getBounds(CoordinateSystem sys) {
        double dLat = confidence / 111195.0;
        // A degree of longitude shrinks with the cosine of latitude: at 60 degrees, a 1000 m
        // radius gives about 0.009 degrees of latitude and 0.018 of longitude.
        double dLon = dLat / Math.cos(GeoMath.degreesToRadians(position.getX()));
        return new BoundingBox(position.getX() - dLat, position.getY() - dLon, position.getX() + dLat, position.getY() + dLon);
    }

    public int distanceIncluded(CoordinateSystem sys, Vector3 p) {
        // The distance is truncated to int before the subtraction, and points inside the circle
        // give 0.
        return Math.max(0, (int) sys.distance(position, p) - confidence);
    }

    public int distanceExcluded(CoordinateSystem sys, Vector3 p) {
        return Math.max(0, confidence - (int) sys.distance(position, p));
    }

    public String toString() {
        return position + " r=" + confidence;
    }
}
