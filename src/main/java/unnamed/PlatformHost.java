package unnamed;

import javax.microedition.lcdui.Displayable;

/**
 * What the deck needs from the device: its colours, the vibrator, and the current displayable.
 */
public interface PlatformHost {

    int getColor(int colorSpecifier);

    boolean vibrate(int duration);

    void setScreen(Displayable d);
}
