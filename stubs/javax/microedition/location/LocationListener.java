// Stand-in for the JSR-179 location device (javax.microedition.location), which MicroEmulator lacks:
// only what the client calls. The position comes from the system properties location.lat and
// location.lon (degrees), read again at each report; unset, the device has no fix.
package javax.microedition.location;

public interface LocationListener {

    void locationUpdated(LocationProvider provider, Location location);

    void providerStateChanged(LocationProvider provider, int newState);
}
