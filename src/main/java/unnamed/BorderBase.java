package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Border of a style: its insets on each side and how it is painted around a box.
 */
public abstract class BorderBase {
    public int left, right, top, bottom;

    public BorderBase() {
    }

    public BorderBase(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public abstract void paint(int x, int y, int w, int h, Graphics g);
}
