/*
 * Answers device and network-cell questions from MIDP system properties, each trimmed of
 * surrounding blanks. The platform string is cut at its first slash. Its leading run of non-digit,
 * non-space characters is the vendor, and the trimmed rest is the model. The vendor and model
 * codes are the hashCodes of those two strings. Cell figures come from the leading digits of Nokia
 * properties, with -1 when there are none.
 */
package unnamed;

/**
 * The device's facts from its MIDP system properties: the platform string ("Vendor Model/version"),
 * the locale, the IMEI and the serving GSM cell as Nokia phones report them.
 */
public class J2mePhoneInfo implements PhoneInfo {

    private static String prop(String key) {
        String v = System.getProperty(key);
        return (v == null) ? null : v.trim();
    }

    /** the leading digits of a property, -1 without any */
    private static int number(String key) {
        // Takes digits only up to the first non-digit: "262abc" gives 262, while "abc", "" or a
        // missing property give -1.
        String v = prop(key);
        int end = 0;
        while (v != null && end < v.length() && Character.isDigit(v.charAt(end))) end++;
        return (end == 0) ? -1 : Integer.parseInt(v.substring(0, end));
    }

    private static String platform() {
        String p = prop("microedition.platform");
        if (p == null) return null;
        // Drops the version part: "Abc123/4.5" becomes "Abc123", and a string with no slash is
        // returned whole.
        int slash = p.indexOf('/');
        return (slash < 0) ? p : p.substring(0, slash);
    }

    /** the leading letters of the platform string */
    private static String vendor() {
        String p = platform();
        int end = 0;
        while (p != null && end < p.length() && !Character.isDigit(p.charAt(end)) && p.charAt(end) != ' ') end++;
        return (end == 0) ? null : p.substring(0, end);
    }

    private static String model() {
        String p = platform(), v = vendor();
        // The model is what follows the vendor, trimmed: "Abc123" gives "123". It is null when
        // nothing follows the vendor.
        return (p == null || v == null || p.length() <= v.length()) ? null : p.substring(v.length()).trim();
    }

    public String getDeviceId() {
        String imei = prop("com.nokia.IMEI");
        // Without an IMEI property, the full platform string, version included, serves as the id.
        return (imei != null) ? imei : prop("microedition.platform");
    }

    public String getBasePath() {
        String locale = prop("microedition.locale");
        // Takes the language part of the locale: "de-DE" gives "de/". A missing locale or one
        // shorter than two characters gives "".
        return (locale == null || locale.length() < 2) ? "" : locale.substring(0, 2).toLowerCase() + "/";
    }

    public boolean isAvailable() {
        // Only the exact value "unavailable" counts as unavailable, so a missing property means
        // available.
        return !"unavailable".equals(prop("com.nokia.mid.networkavailability"));
    }

    public boolean isRestricted() {
        return !isAvailable();
    }

    public boolean isSupported() {
        return LocationProviderFactory.isLocationAvailable();
    }

    public boolean hasVendorCode() {
        return vendor() != null;
    }

    public int getVendorCode() {
        // Callers must check hasVendorCode first, because a null vendor makes this throw
        // NullPointerException.
        return vendor().hashCode();
    }

    public boolean hasModelCode() {
        return model() != null;
    }

    public int getModelCode() {
        // Callers must check hasModelCode first, because a null model makes this throw
        // NullPointerException.
        return model().hashCode();
    }

    public int getCellId() {
        return number("com.nokia.mid.cellid");
    }

    public int getLac() {
        return number("com.nokia.mid.lac");
    }

    public int getMcc() {
        return number("com.nokia.mid.countrycode");
    }

    public int getMnc() {
        return number("com.nokia.mid.networkid");
    }

    public byte getCellType() {
        // the cell properties read here are those of GSM networks
        return 1;
    }

    public int getSignalStrength() {
        return number("com.nokia.mid.networksignal");
    }
}
