package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Utility for text manipulation (line wrapping, etc.)
 */
public final class TextWrap
{
    /**
     * Splits a string on the specified delimiter
     */
    public static String[] splitString(String str, char delimiter)
    {
        char[] chars = str.toCharArray();
        int lastSplitIdx = 0;

        CommandList lines = null;
        int i;
        for (i = 0; i < chars.length; i++) {
            if (chars[i] == delimiter) {
                if (lines == null) {
                    lines = new CommandList();
                }

                lines.add(new String(chars, lastSplitIdx, (i - lastSplitIdx)));
                lastSplitIdx = i + 1;
            }
        }

        if (lines == null) {
            return new String[] { str };
        } else {
            lines.add(new String(chars, lastSplitIdx, (chars.length - lastSplitIdx)));
        }

        return (String[]) lines.toArray(new String[lines.size()]);
    }

    /**
     * Wrap a String to widths that can be handled by a given font
     * 
     * @param str                   the string
     * @param font                  the font
     * @param maxWidth              the max. width in pixels of the first line
     * @param nextLinesWidth              the max. width in pixels of the following lines
     */
    public static String[] wrapText(String str,
            Font font,
            int maxWidth,
            int nextLinesWidth) {
        return wrapTextLimited(str, font, maxWidth, nextLinesWidth,
                Integer.MAX_VALUE, null);
    }

    /**
     * Wrap a String to widths and lines that can be handled by a given font
     * 
     * @param str               the string
     * @param font              the font
     * @param maxWidth          the max. width in pixels of the first line
     * @param nextLinesWidth          the max. width in pixels of the following lines
     * @param maxLinesAbsolute  limit of lines for hard break
     * @param ending            limit line ending
     */
    public static String[] wrapTextLimited(String str,
            Font font,
            int maxWidth,
            int nextLinesWidth,
            int maxLinesAbsolute,
            String ending) {
        // argument checks
        if (maxWidth <= 0 || nextLinesWidth <= 0) {
            // weird case, treat as no wrap
            return new String[] { str };
        }

        // flag for newlines in the area to be wrapped
        boolean newlines = (str.indexOf('\n') != -1);

        // decide if the line needs to be wrapped or not
        int strWidth = font.stringWidth(str);
        if (strWidth <= maxWidth && !newlines) {
            return new String[] { str };
        }

        CommandList lines = new CommandList();

        if (newlines) {
            // wrap each line of text
            char[] chars = str.toCharArray();

            int lineStart = 0;
            int last = 0;
            char lastChar = 0;
            for (int i = 0; i < chars.length; i++) {
                lastChar = chars[i];
                boolean newlineFound = (lastChar == '\r' &&
                        i < chars.length - 1 &&
                        chars[i + 1] == '\n');

                if (lastChar == '\n' || i == chars.length - 1 || newlineFound) {  // end of string literal or newline, need to check line width
                    ++last;

                    String line = null;

                    // last char in text and is consumed
                    if (i == chars.length - 1) {
                        line = new String(chars, lineStart, (i + 1) - lineStart);
                    } else {
                        line = new String(chars, lineStart, (i - lineStart));
                    }

                    // check line length
                    int lineWidth = font.stringWidth(line);
                    if (lineWidth <= maxWidth) {
                        // line length OK, don't wrap.  use the separated string
                        lines.add(line);
                        // check for too many lines already (one more shows that text was cut)
                        if (lines.size() > maxLinesAbsolute) {
                            break;
                        }
                    } else {
                        // line too long, wrap it
                        wrapInto(line, font, lineWidth, maxWidth, nextLinesWidth,
                                lines, maxLinesAbsolute);
                    }

                    if (newlineFound) { //swallow the next \n
                        i++;
                    }

                    // next character is the start of a new line string
                    lineStart = i + 1;

                    maxWidth = nextLinesWidth; // following lines use the second width
                }
            }

            if (last > 1 && (lastChar == '\n' || lastChar == '\n') &&
                    lines.size() != maxLinesAbsolute) {
                lines.add("");
            }
        } else {
            // no newlines, just wrap the single string literal
            wrapInto(str, font, strWidth, maxWidth, nextLinesWidth, lines,
                    maxLinesAbsolute);
        }

        if (lines.size() > maxLinesAbsolute) {
            String last = (String) lines.get(maxLinesAbsolute - 1);
            if (ending == null) {
                ending = "...";
            }

            lines.set(maxLinesAbsolute - 1,
                    fitWithSuffix(last, font, maxWidth, ending));

            while (lines.size() > maxLinesAbsolute) {
                lines.remove(lines.size() - 1);
            }
        }
        // convert layout result (String literals) to String list as array
        return (String[]) lines.toArray(new String[lines.size()]);
    }

    /**
     * Output the text wrapped into the line array.
     * 
     * @param str       the String to wrap
     * @param font      the Font
     * @param strWidth  the width of str (not used)
     * @param maxWidth  max width for the first line of text
     * @param nextLinesWidth  max width for the following lines of text
     * @param lines     Where to put the wrapped lines of text
     * @param maxLinesAbsolute  limit of lines
     */
    public static void wrapInto(String str,
            Font font,
            int strWidth,
            int maxWidth,
            int nextLinesWidth,
            CommandList lines,
            int maxLinesAbsolute)
    {
        int curWidth = 0;
        int lastSpaceIndex = -1;
        int preLastSpaceWidth = 0;
        int lineStart = 0;
        /**
         * Once this many lines have been output, the rest goes into one last line.
         */
        int outLinesMax = maxLinesAbsolute - 1;

        char[] chars = str.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];

            curWidth += font.charWidth(c);

            if (c == '\n') {
                String toAdd = new String(chars, lineStart, i - lineStart);
                lines.add(toAdd);
                // next line
                curWidth = 0;
                lineStart = i + 1;
                // reset flag to check for wide strings w/o breaks
                lastSpaceIndex = -1;
                // following lines use the second width
                maxWidth = nextLinesWidth;
                i = lineStart;
                continue;
            }

            // handle line ending on a word boundary
            if ((curWidth >= maxWidth) && (i > 0)) {
                if (lines.size() == outLinesMax) { // if we are at the limit, avoid further wrapping.
                    //  add the current line and the rest, which the caller cuts, and exit
                    String toAdd = new String(chars, lineStart, i - lineStart);
                    lines.add(toAdd);
                    lines.add(new String(chars, i, chars.length - i));
                    break;
                }
                if (c == ' ' || c == '\t') {
                    String ws = new String(chars, lineStart, i - lineStart);
                    int lWidth = font.stringWidth(ws);
                    if ((lastSpaceIndex != -1) && (lWidth > curWidth)) {
                        if (i > lineStart + 1) {
                            i--;
                        }
                        String toAdd = new String(chars, lineStart,
                                lastSpaceIndex - lineStart);
                        lines.add(toAdd);
                        lineStart = lastSpaceIndex;
                        curWidth = curWidth - preLastSpaceWidth;
                        lastSpaceIndex = i;
                        preLastSpaceWidth = curWidth;
                    } else {
                        String toAdd = ws;
                        lines.add(toAdd);
                        i += 1;
                        lineStart = i;
                        curWidth = 0;
                        lastSpaceIndex = -1;
                    }
                } else if (lastSpaceIndex == -1) { //too wide without any spaces
                    String toAdd = new String(chars, lineStart, i - lineStart);
                    lines.add(toAdd);
                    lineStart = i;
                    curWidth = font.charWidth(chars[i]);
                } else {
                    // this is the std case where the current char exceeds but something
                    //  preceding has a space -- append back to up to before last known space char for this line
                    int index = lastSpaceIndex - lineStart;
                    String toAdd = new String(chars, lineStart, index);
                    lines.add(toAdd);
                    lineStart = lastSpaceIndex + 1;
                    curWidth = curWidth - preLastSpaceWidth;
                    lastSpaceIndex = -1;
                }
                // following lines use the second width
                maxWidth = nextLinesWidth;
            } else if (c == ' ' || c == '\t') {
                lastSpaceIndex = i;
                preLastSpaceWidth = curWidth;
            }
        }

        if (lines.size() != maxLinesAbsolute) {
            String toAdd = new String(chars, lineStart, chars.length - lineStart);
            lines.add(toAdd);
        }
    }

    /**
     * @return the string with characters removed and the suffix added to fit the specified width
     */
    private static String fitWithSuffix(String str, Font f, int width,
            String suffix) {
        try {
            int suffixWidth = f.stringWidth(suffix);
            int strWidth = f.stringWidth(str) + suffixWidth;

            if (width < suffixWidth) {
                // extreme case: width is even smaller than the suffix, return the suffix shortened to fit
                String suffixShort = suffix;
                int widthTemp = suffixWidth;
                while (widthTemp > width) {
                    suffixShort = suffixShort.substring(0, suffixShort.length() -
                            1);
                    widthTemp = f.stringWidth(suffixShort);
                }

                return suffixShort;
            }

            while (strWidth > width) {
                // remove the last character of the string
                str = str.substring(0, str.length() - 1);
                strWidth = f.stringWidth(str) + suffixWidth;
            }

            // add the suffix to the end to show that the string was cut short
            StringBuffer sb = new StringBuffer();
            sb.append(str);
            sb.append(suffix);

            return sb.toString();
        } catch (ArrayIndexOutOfBoundsException ex) {
            return "";
        }
    }

}
