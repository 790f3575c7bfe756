package unnamed;

/**
 * The application log: messages at or above the set level (6 = error) go to the console.
 */
public class Log {
    private static int level = 6;
    private static Logger out = new ConsoleLogger();

    public static void setLevel(int l) {
        level = l;
    }

    public static boolean isLoggable(int l) {
        return l >= level;
    }

    public static void log(int l, String message) {
        log(l, message, null);
    }

    public static void log(int l, String message, Throwable cause) {
        if (!isLoggable(l)) return;
        if (cause == null) out.info(message);
        else out.error(message, cause);
    }
}
