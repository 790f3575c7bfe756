package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing helpers for borders.
 */
public final class Painter {

    private Painter() {}

    /**
     * Colours stepping from c1 to c2 in steps entries (each RGB channel linearly); one step gives c1.
     */
    public static int[] createPixels(int c1, int c2, int steps) {
        int[] p = new int[steps];
        for (int i = 0; i < steps; i++) {
            int c = 0;
            for (int s = 0; s <= 16; s += 8) {
                int a = (c1 >> s) & 0xFF, b = (c2 >> s) & 0xFF;
                c |= (steps > 1 ? a + (b - a) * i / (steps - 1) : a) << s;
            }
            p[i] = c;
        }
        return p;
    }

    public static void drawLine(int color, int x1, int y1, int x2, int y2, Graphics g) {
        g.setColor(color);
        g.drawLine(x1, y1, x2, y2);
    }
}
