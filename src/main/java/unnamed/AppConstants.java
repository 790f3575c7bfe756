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
    public static final int LOOKUP_PORT = 31005;
    /** the client version (1.0.9); a newer one from the server means an update is available */
    public static final long CLIENT_VERSION = 109;

    /** language: 0 English, 1 Chinese, 2 German */
    public static short LANGUAGE = 0;
    /** metric units */
    public static boolean METRIC_UNITS = true;
    /** log in with test credentials */
    public static boolean USE_TEST_CREDENTIALS = false;
    /** keep the channel store's entries in step with the service list */
    public static boolean SYNC_CHANNEL_STORE = true;

    /** provider orders (0 GPS, 2 cell id): with GPS, without GPS, asleep */
    public static byte[] PROVIDERS_WITH_GPS = { 0, 2 };
    public static byte[] PROVIDERS_WITHOUT_GPS = { 2 };
    public static byte[] PROVIDERS_ASLEEP = { 2 };

    /** the log level (6 = errors) */
    public static int LOG_LEVEL = 6;
    /** chat messages kept per saved event */
    public static int CHAT_MESSAGES_KEPT = 20;
    /** ms until "no services" is shown */
    public static int NO_SERVICES_DELAY = 60000;
    /** ms until "no position" is shown */
    public static int NO_POSITION_DELAY = 60000;
    /** ms until "no credentials" is shown */
    public static int NO_CREDENTIALS_DELAY = 60000;
    /** ms after a pause until sleep mode */
    public static int SLEEP_DELAY = 30000;
}
