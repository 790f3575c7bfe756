/*
 * Static helpers for screen components: adding a child to a screen, setting mode 3 or 0 from a
 * flag, and scrolling so a component stays visible.
 */
package unnamed;

public final class ViewportHelper {
    
    private ViewportHelper() {}

    public static void attachChild(Screen screen, Component component) {
        screen.add(component);
    }

    /**
     * Inside a ChildContainer, the container does the scrolling. Otherwise the component top plus
     * the scroll offset is compared with the viewport, and the screen scrolls to reveal the top or
     * the bottom. For example, viewport top 0, height 100 and scroll 0 with a component at 90 of
     * height 20 gives an overflow of 10, so scroll(-10).
     */
    public static void keepInView(Component component) {
        if (component.parent instanceof ChildContainer) {
            ((ChildContainer)component.parent).scrollTo(0, component);
        } else {
            Screen screen = component.getScreen();
            if (screen != null && screen.viewport != null) {
                int componentTop = component.getY();
                int viewTop = screen.viewport.getY();
                int viewHeight = screen.viewport.getHeight();
                int viewScroll = screen.viewport.getScrollY();
                if (componentTop + viewScroll < viewTop) {
                    screen.scroll(viewTop - componentTop, false);
                } else if ((componentTop + viewScroll + component.height) > (viewTop + viewHeight)) {
                    int overflowBy = (componentTop + viewScroll + component.height) - (viewTop + viewHeight);
                    screen.scroll(viewScroll - overflowBy, false);
                }
            } 
        }
    }

    public static void setMode(Component component, boolean on) {
        if (on) {
            component.setMode(3);
        } else {
            component.setMode(0);
        }
    }

}
