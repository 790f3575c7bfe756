package unnamed;

/**
 * Facts about the device and its network cell.
 */
public interface PhoneInfo {
    String getDeviceId();

    /** the help folder of the device's language, such as "de/" */
    String getBasePath();

    /** the network can be used */
    boolean isAvailable();

    /** network connections are not allowed now */
    boolean isRestricted();

    /** the device has a location API */
    boolean isSupported();

    boolean hasVendorCode();

    int getVendorCode();

    boolean hasModelCode();

    int getModelCode();

    /** the serving cell, -1 when unknown */
    int getCellId();

    int getLac();

    int getMcc();

    int getMnc();

    /** 1 GSM, 2 and 3 CDMA */
    byte getCellType();

    int getSignalStrength();
}
