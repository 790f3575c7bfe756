// Stand-in for the JSR-179 location device (javax.microedition.location), which MicroEmulator lacks:
// only what the client calls. The position comes from the system properties location.lat and
// location.lon (degrees), read again at each report; unset, the device has no fix.
package javax.microedition.location;

public abstract class LocationProvider {

    public static final int AVAILABLE = 1;
    public static final int TEMPORARILY_UNAVAILABLE = 2;
    public static final int OUT_OF_SERVICE = 3;

    /**
     * The device: from its own thread it reports to the listener at once and then every interval
     * seconds (1 s for -1) until the listener is replaced or reset is called.
     */
    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        return new LocationProvider() {
            private volatile Thread reporter;

            public void setLocationListener(final LocationListener listener, final int interval, int timeout, int maxAge) {
                reset();
                if (listener != null) {
                    final LocationProvider self = this;
                    reporter = new Thread() {
                        public void run() {
                            while (reporter == this) {
                                listener.locationUpdated(self, new Location());
                                try {
                                    Thread.sleep(1000L * Math.max(interval, 1));
                                } catch (InterruptedException e) {
                                    return;
                                }
                            }
                        }
                    };
                    reporter.start();
                }
            }

            public void reset() {
                reporter = null;
            }
        };
    }

    public abstract void setLocationListener(LocationListener listener, int interval, int timeout, int maxAge);

    public abstract void reset();
}
