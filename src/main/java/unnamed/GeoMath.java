/*
 * Radian angle helpers: unit conversion, a bearing computed as atan2 of the y and x deltas between
 * two points, and normalization of negative angles.
 */
package unnamed;

public class GeoMath
{
  public static double radiansToDegrees(double radians)
  {
    return radians * 180.0D / Math.PI;
  }

  public static double degreesToRadians(double degrees) {
    return degrees * 0.017453292519943295D;
  }

  public static double bearing(Vector3 position, Vector3 target)
  {
    double xdelta = target.getX() - position.getX();
    double ydelta = target.getY() - position.getY();

    return FastMath.atan2(ydelta, xdelta);
  }

  /**
   * Adds 2π until the angle is non-negative, so -1.0 becomes about 5.283. Angles already at or
   * above 2π come back unchanged.
   */
  public static double normalizeAngle(double angle) {
    while (angle < 0.0D) {
      angle += 6.283185307179586D;
    }
    return angle;
  }
}
