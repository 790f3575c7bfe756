package unnamed;

import java.util.Vector;

/**
 * Keeps the text of up to four recorded location fixes in memory.
 */
public class LogHistory {

    public static String lastTag = null;
    public static String lastMessage = null;

    public static long firstTime;
    public static long lastTime;

    private static Vector history = new Vector();

    public static void record(LocationFix fix) {
        synchronized (history) {
            // At four entries, the last-added text is removed first. The first three recorded
            // stay, and only the newest slot is replaced.
            if (history.size() >= 4) {
                history.removeElementAt(history.size() - 1);
            }
            String rs = fix.toString();
            history.addElement(rs);
        }
    }
}
