/*
 * Turns a JSR-179 LocationProvider into a position provider. onStart gets the platform's default
 * provider and registers this object as its listener. Each valid update becomes a LocationFix that
 * is handed to deliver, and onStop unregisters the listener and resets the provider. The
 * scheduling and readiness methods at the end do nothing or return constants.
 */
package unnamed;

import java.util.Calendar;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

public class GpsLocationProvider extends AbstractPositionProvider implements LocationListener {

    /**
     * Non-null only between startProvider and stopProvider; both check it, so a second start or
     * stop in a row does nothing.
     */
    private LocationProvider provider;

    private LocationFix currentFix;

    public GpsLocationProvider(Platform platform) {
        super(platform);
    }

    public void locationUpdated(LocationProvider provider, Location location) {
        if (location != null) {
            if (location.isValid()) {
                currentFix = new LocationFix();
                Coordinates coords = location.getQualifiedCoordinates();
                // The fix is stamped with the device clock when the callback runs, not with the
                // timestamp carried by the Location.
                currentFix.setDate(Calendar.getInstance().getTime());
                double latitude = coords.getLatitude();
                double longitude = coords.getLongitude();
                float altitude = coords.getAltitude();
                // A NaN coordinate becomes 0, so a fix without altitude is stored as (lat, lon,
                // 0).
                currentFix.setPoint(new Vector3(Double.isNaN(latitude) ? 0 : latitude, Double.isNaN(longitude) ? 0 : longitude,
                        Float.isNaN(altitude) ? 0 : altitude));
                currentFix.setRefSys(DeviceCoordinateSystem.getInstance().getId());
                currentFix.setSys((byte) 0);
                deliver(currentFix);
            } else {
                if (Log.isLoggable(2)) {
                    // An invalid location produces no fix; only its plain-text extra info is
                    // logged.
                    Log.log(2, "No GPS Signal " + "(Location " + location + " is not valid. " + "User message: " + location.getExtraInfo("text/plain") + ")");
                }
            }
        } else {
            if (Log.isLoggable(3)) {
                Log.log(3, "Got a location which was not valid (" + location + ")" + "- dropping it ...");
            }
        }
    }

    public void providerStateChanged(LocationProvider provider, int newState) {
        if (newState == LocationProvider.AVAILABLE) {
            if (Log.isLoggable(3)) {
                Log.log(3, "Got GPS Signal ...");
            }
        } else if (newState == LocationProvider.TEMPORARILY_UNAVAILABLE) {
            if (Log.isLoggable(3)) {
                Log.log(3, "GPS temporarily unavailable.");
            }
        } else if (newState == LocationProvider.OUT_OF_SERVICE) {
            if (Log.isLoggable(3)) {
                Log.log(3, "Lost GPS Signal");
            }
        }
    }

    protected void onStart() {
        startProvider();
    }

    protected void onStop() {
        stopProvider();
    }

    private void stopProvider() {
        if (provider != null) {
            // Clearing the listener before reset stops further callbacks into this object once it
            // is stopped.
            provider.setLocationListener(null, -1, 1, 1);
            provider.reset();
            provider = null;
        }
    }

    private void startProvider() {
        if (provider == null) {
            if (Log.isLoggable(4)) Log.log(4, "Creating JSR-179 Location Provider");
            try {
                // Null criteria requests any available provider; a null result or a
                // LocationException leaves the field null, so the next start tries again.
                provider = LocationProvider.getInstance(null);
                if (provider != null) {
                    // The update interval, timeout and maximum age are each 25 seconds, following
                    // JSR-179's units.
                    provider.setLocationListener(this, 25, 25, 25);
                    if (Log.isLoggable(4)) Log.log(4, "GPS started, waiting for fix");
                } else {
                    if (Log.isLoggable(5)) Log.log(5, "GPS not available");
                }
            } catch (LocationException ex) {
                if (Log.isLoggable(6)) Log.log(6, "", ex);
            }
        }
    }


    public void onEvent(int score, long nextTime) {
    }

    public void reset() {
    }

    public boolean isReady() {
        return false;
    }

    public Runnable createTask() {
        return null;
    }

    public int getInterval() {
        return 0;
    }

    public byte getType() {
        return 0;
    }
}
