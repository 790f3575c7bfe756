package unnamed;

/**
 * A shape that tells how far a point is from entering or leaving it.
 */
public interface Containable {

    /**
     * Metres until the point is inside; 0 when it is.
     */
    int distanceIncluded(CoordinateSystem sys, Vector3 p);

    /**
     * Metres until the point is outside; 0 when it is.
     */
    int distanceExcluded(CoordinateSystem sys, Vector3 p);
}
