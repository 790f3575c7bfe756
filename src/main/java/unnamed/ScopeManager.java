package unnamed;

/**
 * The coordinate system positions are compared in: the device's own.
 */
public class ScopeManager {

    public static CoordinateSystem getScope() {
        return DeviceCoordinateSystem.getInstance();
    }
}
