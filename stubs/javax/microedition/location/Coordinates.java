// Stand-in for the JSR-179 location device (javax.microedition.location), which MicroEmulator lacks:
// only what the client calls. The position comes from the system properties location.lat and
// location.lon (degrees), read again at each report; unset, the device has no fix.
package javax.microedition.location;

public class Coordinates {

    private double latitude;
    private double longitude;
    private float altitude;

    public Coordinates(double latitude, double longitude, float altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAltitude() {
        return altitude;
    }
}
