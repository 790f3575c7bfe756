package unnamed;

/**
 * A coordinate system of fixes: x is the latitude and y the longitude, in degrees. Only WGS84
 * (id 0) is known; every id gives it.
 */
public abstract class CoordinateSystem {

    private static final CoordinateSystem WGS84 = new CoordinateSystem() {
        public double distance(Vector3 a, Vector3 b) {
            // haversine, earth radius 6371 km
            double dLat = GeoMath.degreesToRadians(b.getX() - a.getX()) / 2;
            double dLon = GeoMath.degreesToRadians(b.getY() - a.getY()) / 2;
            double h = Math.sin(dLat) * Math.sin(dLat) + Math.cos(GeoMath.degreesToRadians(a.getX()))
                    * Math.cos(GeoMath.degreesToRadians(b.getX())) * Math.sin(dLon) * Math.sin(dLon);
            return 2 * 6371000 * FastMath.atan2(Math.sqrt(h), Math.sqrt(1 - h));
        }
    };

    public static CoordinateSystem forId(byte id) {
        return WGS84;
    }

    public byte getId() {
        return 0;
    }

    /**
     * Distance in metres.
     */
    public abstract double distance(Vector3 a, Vector3 b);

    public String toString() {
        return "WGS84";
    }
}
