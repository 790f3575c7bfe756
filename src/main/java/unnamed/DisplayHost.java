package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * PlatformHost over the MIDlet's lcdui Display.
 */
public class DisplayHost implements PlatformHost {
    private final Display display;

    private DisplayHost(Display display) {
        this.display = display;
    }

    public static DisplayHost create(MIDlet midlet) {
        return new DisplayHost(Display.getDisplay(midlet));
    }

    public int getColor(int colorSpecifier) {
        return display.getColor(colorSpecifier);
    }

    public boolean vibrate(int duration) {
        return display.vibrate(duration);
    }

    public void setScreen(Displayable d) {
        display.setCurrent(d);
    }

    /** Shows a screen that is not a BaseScreen (an lcdui Displayable) in place of the deck. */
    public void setScreenWrapper(SizeListener s) {
        display.setCurrent((Displayable) s);
    }
}
