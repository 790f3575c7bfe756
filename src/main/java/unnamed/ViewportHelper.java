package unnamed;

public final class ViewportHelper {
    
    private ViewportHelper() {}

    public static void attachChild(Screen screen, Component component) {
        screen.add(component);
    }

    /**
     * A ChildContainer parent handles the scrolling itself. Otherwise the screen is scrolled by
     * the component's overshoot above or below the viewport.
     */
    public static void keepInView(Component component) {
        if (component.parent instanceof ChildContainer) {
            ((ChildContainer)component.parent).scrollTo(0, component);
        } else {
            Screen screen = component.getScreen();
            // Without a screen or a viewport, nothing is scrolled.
            if (screen != null && screen.viewport != null) {
                int componentEnd = component.getY();
                int vpEnd = screen.viewport.getY();
                int vpSize = screen.viewport.getHeight();
                int rightEdge = screen.viewport.getScrollY();
                if (componentEnd + rightEdge < vpEnd) {
                    screen.scroll(vpEnd - componentEnd, false);
                } else if ((componentEnd + rightEdge + component.height) > (vpEnd + vpSize)) {
                    int intersection = (componentEnd + rightEdge + component.height) - (vpEnd + vpSize);
                    screen.scroll(rightEdge - intersection, false);
                }
            } 
        }
    }

    /**
     * Sets mode 3 when on and mode 0 when off. No other mode is set here.
     */
    public static void setMode(Component component, boolean on) {
        if (on) {
            component.setMode(3);
        } else {
            component.setMode(0);
        }
    }

}
