package unnamed;

/**
 * Build constants and the few settings that change at run time (language, units, provider order).
 */
public class AppConstants {
    public static final String APP_TITLE = "Valtevo";
    /** sent as "branding" */
    public static final String APP_NAME = "valtevo-me";
    public static final String DEFAULT_USER_NAME = "valtevo";

    /** host name parts: PREFIX_P + PREFIX_R5 + "aq" + TAG + ".service.example" */
    public static final String PREFIX_P = "";
    public static final String PREFIX_R5 = "";
    public static final String TAG_LU = ".lookup";
    public static final String TAG_MW = ".mw";
    public static final String TAG_WW = ".www";
    public static final String TAG_ST = ".store";
    public static final String TAG_DL = ".dl";

    /** the lookup port */
    public static final int PORT = 31005;
    /** the client version (1.0.9); a newer one from the server means an update is available */
    public static final long MAX_SIZE = 109;

    /** language: 0 English, 1 Chinese, 2 German */
    public static short DEFAULT_SHORT = 0;
    /** metric units */
    public static boolean DISTANCE_FORMAT_FLAG = true;
    /** log in with test credentials */
    public static boolean FLAG_E = false;
    /** keep the channel store's entries in step with the service list */
    public static boolean FLAG_B = true;

    /** provider orders (0 GPS, 2 cell id): with GPS, without GPS, asleep */
    public static byte[] PRIMARY_CODES = { 0, 2 };
    public static byte[] SECONDARY_CODES = { 2 };
    public static byte[] TERTIARY_CODES = { 2 };

    /** the log level (6 = errors) */
    public static int DEFAULT_INT = 6;
    /** chat messages kept per saved event */
    public static int LIMIT = 20;
    /** ms until "no services" is shown */
    public static int WRITE_TIMEOUT = 60000;
    /** ms until "no position" is shown */
    public static int CONNECT_TIMEOUT = 60000;
    /** ms until "no credentials" is shown */
    public static int READ_TIMEOUT = 60000;
    /** ms after a pause until sleep mode */
    public static int BUFFER_SIZE = 30000;
}
