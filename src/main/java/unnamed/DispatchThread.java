package unnamed;

import java.util.Vector;

/**
 * The deck's animation loop: every 50 ms it ticks the current Screen and the registered
 * components and repaints the area they report changed.
 */
public class DispatchThread extends Thread {
    private static final Vector listeners = new Vector();

    /** Registers a component whose updateAnimation runs on every tick (the registry is shared). */
    public static void addListener(Component c) {
        if (!listeners.contains(c)) listeners.addElement(c);
    }

    public static void removeListener(Component c) {
        listeners.removeElement(c);
    }

    public void run() {
        DirtyArea box = new DirtyArea();
        while (true) {
            tick(System.currentTimeMillis(), box);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One tick: collects the dirty area and repaints it. */
    static void tick(long time, DirtyArea box) {
        box.reset();
        Screen s = Constants.currentScreen;
        if (s != null && s.isShown()) s.update(time, box);
        Object[] a = new Object[listeners.size()];
        listeners.copyInto(a);
        for (int i = 0; i < a.length; i++) {
            Component c = (Component) a[i];
            if (c.updateAnimation()) c.includeIn(box, 0, 0, c.layoutWidth, c.layoutHeight);
        }
        DeckCanvas canvas = Constants.canvas;
        if (box.isSet() && canvas != null) {
            canvas.repaintRegion(box.getMinX(), box.getMinY(), box.getWidth(), box.getHeight());
        }
    }
}
