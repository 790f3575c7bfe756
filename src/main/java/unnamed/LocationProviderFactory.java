package unnamed;

/**
 * Source type 0: the JSR-179 GPS. The GPS class is loaded only after isLocationAvailable said yes.
 */
public class LocationProviderFactory implements ProviderFactory {

    private TaskQueue platform;

    public LocationProviderFactory(TaskQueue platform) {
        this.platform = platform;
    }

    public static boolean isLocationAvailable() {
        return System.getProperty("microedition.location.version") != null;
    }

    public PositionProvider createProvider() {
        return new GpsLocationProvider(platform);
    }
}
