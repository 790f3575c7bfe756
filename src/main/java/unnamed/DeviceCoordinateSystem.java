package unnamed;

/**
 * The coordinate system this device reports in.
 */
public class DeviceCoordinateSystem {

    public static CoordinateSystem getInstance() {
        return CoordinateSystem.forId((byte) 0);
    }
}
