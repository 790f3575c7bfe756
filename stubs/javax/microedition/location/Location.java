// Stand-in for the JSR-179 location device (javax.microedition.location), which MicroEmulator lacks:
// only what the client calls. The position comes from the system properties location.lat and
// location.lon (degrees), read again at each report; unset, the device has no fix.
package javax.microedition.location;

public class Location {

    private QualifiedCoordinates coordinates;

    /**
     * The position the run's settings give now; invalid when they are unset.
     */
    Location() {
        String lat = System.getProperty("location.lat");
        String lon = System.getProperty("location.lon");
        if (lat != null && lon != null) {
            coordinates = new QualifiedCoordinates(Double.parseDouble(lat), Double.parseDouble(lon), Float.NaN);
        }
    }

    public boolean isValid() {
        return coordinates != null;
    }

    public QualifiedCoordinates getQualifiedCoordinates() {
        return coordinates;
    }

    public String getExtraInfo(String mimeType) {
        return coordinates == null ? "location.lat/location.lon not set" : null;
    }

    public String toString() {
        return coordinates == null ? "no fix" : coordinates.getLatitude() + "/" + coordinates.getLongitude();
    }
}
