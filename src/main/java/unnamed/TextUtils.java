/*
 * Static string helpers. stripHtml turns HTML-like text into plain text, urlEncode percent-encodes
 * the bytes from DataOutputStream.writeUTF, and there are helpers for splitting, replacing and
 * flattening entries. The distance formatters round a distance in meters to a step that grows with
 * its size and append unit text from the StringTable singleton. The range variants choose the step
 * from a separate base value and add no unit, which formatUnit supplies.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class TextUtils {
    /**
     * Pairs of a named entity and its character, applied by stripHtml before any other entity
     * handling. Names missing here, such as "&lt;", are later removed rather than decoded.
     */
    private static String[][] entities = {

    {
            "&sup2;", "\u00B2"
    }, {
            "&sup3;", "\u00B3"
    }, {
            "&nbsp;", "\u00A0"
    }, {
            "&auml;", "\u00E4"
    }, {
            "&Auml;", "\u00C4"
    }, {
            "&uuml;", "\u00FC"
    }, {
            "&Uuml;", "\u00DC"
    }, {
            "&ouml;", "\u00F6"
    }, {
            "&Ouml;", "\u00D6"
    }, {
            "&szlig;", "\u00DF"
    }, {
            "&euro;", "\u20AC"
    }, {
            "&pound;", "\u00A3"
    }, {
            "&cent;", "\u00A2"
    }, {
            "&copy;", "\u00A9"
    }, {
            "&laquo;", "\u00AB"
    }, {
            "&raquo;", "\u00BB"
    }, {
            "&eacute;", "\u00E9"
    }, {
            "&Eacute;", "\u00C9"
    }, {
            "&egrave;", "\u00E8"
    }, {
            "&Egrave;", "\u00C8"
    }, {
            "&para;", "\u00B6"
    }
    };

    private TextUtils() {
    }

    /**
     * Null gives an empty string. The steps run in this order: tabs, table entities, other
     * entities, "&amp;", then tags. For example, "&lt;b&gt;x" becomes "bx", because lt and gt are
     * not in the table and are removed, while "<b>x</b>" becomes "x".
     */
    public static String stripHtml(String s) {
        if (s == null) {
            return "";
        }

        String result = s.replace('\t', ' ');

        for (int i = 0; i < entities.length; i++) {
            result = replaceAll(result, entities[i][0], entities[i][1]);
        }

        // Runs after the table pass, so a decoded &nbsp; also ends up as a plain space.
        result = result.replace('\u00a0', ' ').replace('\r', ' ');

        int index = result.indexOf('&', 0);

        while (index >= 0) {
            int endIndex = result.indexOf(';', index);

            // A '&' with no ';' anywhere after it ends the whole scan, so that '&' and any later
            // ones are left as they are.
            if (endIndex < 0) {
                break;
            }

            String tmp = result.substring(index + 1, endIndex);

            // &amp; is kept here and decoded only at the end, so "&amp;lt;" becomes "&lt;" instead
            // of being dropped. A '&' with a space before the ';' is plain text and stays.
            if (tmp.equals("amp") || tmp.indexOf(' ') >= 0) {
                index = result.indexOf('&', index + 1);
            } else {
                // A '#' followed by digits is a numeric reference, so "&#65;" becomes "A". A bare
                // "&#;" goes to the removal branch below.
                if (tmp.length() > 1 && tmp.charAt(0) == '#') {
                    try {
                        // Only decimal codes parse; "&#x41;" fails and the entity is removed. The
                        // char cast keeps only the low 16 bits of larger codes.
                        int charCode = Integer.parseInt(tmp.substring(1));
                        result = result.substring(0, index) + (char) charCode + result.substring(endIndex + 1);
                    } catch (Exception e) {
                        result = result.substring(0, index) + result.substring(endIndex + 1);
                    }
                } else {
                    result = result.substring(0, index) + result.substring(endIndex + 1);
                }

                // Searching from index + 1 steps past the character decoded at index, so a '&'
                // decoded from "&#38;" is not read as the start of another entity.
                index = result.indexOf('&', index + 1);
            }
        }

        result = replaceAll(result, "&amp;", "&");

        // Each tag is removed from a '<' through the next '>' after it, so "a<b>c" gives "ac". A
        // stray '>' before the first '<' is kept.
        int start = result.indexOf('<');
        int end = result.indexOf('>', (start < 0) ? 0 : start);

        // The pass ends when no '<' is left, when no '>' follows it, or at an empty "<>"; any tags
        // after that point stay.
        while (start >= 0 && end > 0 && end - start > 1) {
            result = result.substring(0, start) + result.substring(end + 1);
            start = result.indexOf('<');
            end = result.indexOf('>', start);
        }

        return result;
    }

    /**
     * Returns an empty string when urlEncodeTo throws, which writeUTF does when the encoded text
     * is over 65535 bytes. A null s throws NullPointerException at s.length().
     */
    public static String urlEncode(String s) {
        StringBuffer out = new StringBuffer(s.length() + 6);

        try {
            urlEncodeTo(s, out);
        } catch (IOException impossible) {
            return "";
        }

        return out.toString();
    }

    /**
     * ASCII letters, digits and . - * _ are copied, a space becomes '+', and every other byte
     * becomes '%' plus two lowercase hex digits. For example, "a b~é" gives "a+b%7e%c3%a9".
     */
    public static void urlEncodeTo(String s, StringBuffer buffer) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        new DataOutputStream(out).writeUTF(s);

        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());

        // skip the two-byte length prefix written by writeUTF
        in.read();
        in.read();

        // The lead byte tells how many bytes its character takes: below 0x80 one, below 0xe0 two,
        // below 0xf0 three. The continuation bytes are read and encoded right after the lead byte.
        for (int b = in.read(); b >= 0; b = in.read()) {
            if (b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9' || b == '.' || b == '-' || b == '*' || b == '_') {
                buffer.append((char) b);
            } else if (b == ' ') {
                buffer.append('+');
            } else if (b < 0x80) {
                appendPercentByte(b, buffer);
            } else if (b < 0xe0) {
                appendPercentByte(b, buffer);

                int b2 = in.read();

                appendPercentByte(b2, buffer);
            } else if (b < 0xf0) {
                appendPercentByte(b, buffer);

                int b2 = in.read();

                appendPercentByte(b2, buffer);

                int b3 = in.read();

                appendPercentByte(b3, buffer);
            }
        }
    }

    /**
     * Values below 16 are zero-padded so each byte gives two hex digits, so 10 gives "%0a".
     */
    private static void appendPercentByte(int b, StringBuffer buffer) {
        buffer.append('%');

        if (b < 16) {
            buffer.append('0');
        }

        buffer.append(Integer.toHexString(b));
    }

    /**
     * Null or kind 2 gives an empty array. Kind 3 is cast to ActionGroup and gives what getActions
     * returns. Any other entry gives a one-element array holding it.
     */
    public static AbstractEntry[] flatten(AbstractEntry entry) {
        if (entry == null || entry.getKind() == 2) {
            return new AbstractEntry[0];
        } else {
            if (entry.getKind() == 3) {
                ActionGroup group = (ActionGroup) entry;

                return group.getActions();
            } else {
                AbstractEntry[] result = new AbstractEntry[1];

                result[0] = entry;

                return result;
            }
        }
    }

    /**
     * Replaces non-overlapping matches left to right, so replaceAll("aaa", "aa", "b") gives "ba".
     * If any argument is null, source is returned unchanged.
     */
    public static String replaceAll(String source, String subst, String repl) {
        if (source == null || subst == null || repl == null) {
            return source;
        }

        StringBuffer result = new StringBuffer(source.length());
        int start = 0, matchOffset = -1;

        while ((matchOffset = source.indexOf(subst, start)) != -1) {
            for (int i = start; i < matchOffset; i++) {
                result.append(source.charAt(i));
            }

            result.append(repl);
            start = matchOffset + subst.length();
        }

        for (int i = start; i < source.length(); i++) {
            result.append(source.charAt(i));
        }

        return result.toString();
    }

    /**
     * Always returns at least one element: "a,,b" gives ["a", "", "b"], "a," gives ["a", ""], and
     * an empty source gives [""].
     */
    public static String[] splitByString(String source, String subst) {
        int len = subst.length();
        Vector v = new Vector();
        int start = 0, end = 0;

        end = source.indexOf(subst);

        while (end >= start) {
            v.addElement(source.substring(start, end));
            start = end + len;
            end = source.indexOf(subst, start);
        }

        if (start >= 0 && start < source.length()) {
            v.addElement(source.substring(start));
        } else {
            v.addElement("");
        }

        String[] result = new String[v.size()];

        for (int i = 0; i < result.length; i++) {
            result[i] = (String) v.elementAt(i);
        }

        return result;
    }

    /**
     * Unlike splitByString, a trailing separator adds no element and an empty source gives an
     * empty array, so "a," gives ["a"].
     */
    public static String[] splitByChar(String source, char subst) {
        Vector v = new Vector();
        int start = 0, end = 0;

        end = source.indexOf(subst);

        while (end >= start) {
            v.addElement(source.substring(start, end));
            start = end + 1;
            end = source.indexOf(subst, start);
        }

        if (start >= 0 && start < source.length()) {
            v.addElement(source.substring(start));
        }

        String[] result = new String[v.size()];

        for (int i = 0; i < result.length; i++) {
            result[i] = (String) v.elementAt(i);
        }

        return result;
    }

    public static String formatDistance(float meters, boolean useMiles) {
        if (useMiles) {
            return formatImperial(meters);
        } else {
            return formatMetric(meters);
        }
    }

    /**
     * Rounds up to a step that grows with the distance and appends StringTable text 40. From 1500
     * m on it shows whole thousands and one further digit, with text 41. For example, 10 gives 25,
     * 130 gives 150, 1234 gives 1300, 2345 gives "2.3" and 12345 gives "12".
     */
    private static String formatMetric(float meters) {
        if (meters < 100.0f) {
            // below 100m
            return "" + (int) (Math.ceil(meters / 25.0f) * 25) + StringTable.getInstance().describeShort((short) 40);
        } else if (meters < 505.0f) {
            // 100-505m
            return "" + (int) (Math.ceil(meters / 50.0f) * 50) + StringTable.getInstance().describeShort((short) 40);
        } else if (meters < 1500.0f) {
            // 505-1500m
            return "" + (int) (Math.ceil(meters / 100.0f) * 100) + StringTable.getInstance().describeShort((short) 40);
        } else if (meters < 10000.0f) {
            // 1500-10000m
            return "" + (int) (meters / 1000.0f) + "." + (int) (meters % 1000.0f / 100.0f) + StringTable.getInstance().describeShort((short) 41);
        } else {
            // >=10000m
            return "" + (int) (meters / 1000.0f) + StringTable.getInstance().describeShort((short) 41);
        }
    }

    /**
     * Below 1000 yards it rounds yards up to 50s, or to 100s from 500 yards, with text 65. Beyond
     * that it divides meters by 1.609 and then by 1000 and adds one truncated digit, with text 64,
     * so 3000 m gives "1.8". Above 4 whole miles that digit only rounds: 8500 m gives "5" and 9000
     * m gives "6".
     */
    private static String formatImperial(float meters) {
        float yards = meters * 1.0936133f;

        if (yards < 1000.0f) {
            if (yards < 500.0f) {
                return "" + (int) (Math.ceil(yards / 50.0f) * 50) + StringTable.getInstance().describeShort((short) 65);
            } else {
                return "" + (int) (Math.ceil(yards / 100.0f) * 100) + StringTable.getInstance().describeShort((short) 65);
            }
        } else {
            float miles = meters / 1.609f;
            int wholeMiles = (int) (miles / 1000.0f);
            int fraction = (int) (miles % 1000.0f / 100.0f);

            if (wholeMiles > 4) {
                if (fraction >= 5) {
                    return "" + (wholeMiles + 1) + StringTable.getInstance().describeShort((short) 64);
                } else {
                    return "" + (wholeMiles) + StringTable.getInstance().describeShort((short) 64);
                }
            } else {
                return "" + wholeMiles + "." + fraction + StringTable.getInstance().describeShort((short) 64);
            }
        }
    }

    public static String formatDistanceWithBase(float meters, boolean useMiles, float base) {
        if (useMiles) {
            return formatImperialRange(meters, base);
        } else {
            return formatMetricRange(meters, base);
        }
    }

    /**
     * Uses formatMetric's steps but chooses them by base. With base 300, meters 120 gives "150";
     * with base 2000 it gives "0.1".
     */
    private static String formatMetricRange(float meters, float base) {
        if (base < 100.0f) {
            // below 100m
            return "" + (int) (Math.ceil(meters / 25.0f) * 25) + "";
        } else if (base < 505.0f) {
            // 100-505m
            return "" + (int) (Math.ceil(meters / 50.0f) * 50) + "";
        } else if (base < 1500.0f) {
            // 505-1500m
            return "" + (int) (Math.ceil(meters / 100.0f) * 100) + "";
        } else if (base < 10000.0f) {
            // 1500-10000m
            return "" + (int) (meters / 1000.0f) + "." + (int) (meters % 1000.0f / 100.0f) + "";
        } else {
            // >=10000m
            return "" + (int) (meters / 1000.0f) + "";
        }
    }

    public static String formatUnit(float meters, boolean useMiles) {
        if (useMiles) {
            return imperialUnit(meters);
        } else {
            return metricUnit(meters);
        }
    }

    private static String metricUnit(float meters) {
        if (meters < 1500.0f) {
            // below 1500m
            return StringTable.getInstance().describeShort((short) 40);
        } else {
            // >=1500m
            return StringTable.getInstance().describeShort((short) 41);
        }
    }

    /**
     * Compares meters itself with 1000, while formatImperial compares yards, which reach 1000 at
     * about 914 m.
     */
    private static String imperialUnit(float meters) {
        if (meters < 1000.0f) {
            return StringTable.getInstance().describeShort((short) 65);
        } else {
            return StringTable.getInstance().describeShort((short) 64);
        }
    }

    /**
     * Compares base directly with 500 and 1000 but rounds meters converted to yards, so base 600
     * with meters 300 gives "400".
     */
    private static String formatImperialRange(float meters, float base) {
        float yards = meters * 1.0936133f;

        if (base < 1000.0f) {
            if (base < 500.0f) {
                return "" + (int) (Math.ceil(yards / 50.0f) * 50) + "";
            } else {
                return "" + (int) (Math.ceil(yards / 100.0f) * 100) + "";
            }
        } else {
            float miles = meters / 1.609f;
            int wholeMiles = (int) (miles / 1000.0f);
            int fraction = (int) (miles % 1000.0f / 100.0f);

            if (wholeMiles > 4) {
                if (fraction >= 5) {
                    return "" + (wholeMiles + 1) + "";
                } else {
                    return "" + (wholeMiles) + "";
                }
            } else {
                return "" + wholeMiles + "." + fraction;
            }
        }
    }
}
