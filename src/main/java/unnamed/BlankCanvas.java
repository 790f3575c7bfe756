package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that draws nothing; it only probes the screen size before the deck exists.
 */
public class BlankCanvas extends Canvas {
    public BlankCanvas() {
        setFullScreenMode(true);
    }

    protected void paint(Graphics g) {
    }
}
