/*
 * Base for drawable widgets that marks their screen area dirty when rendered; the default
 * isVisible returns false, so render does nothing unless a subclass overrides it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget
{
    public int flags;

    public void render(Screen screen, Component component, long time, DirtyArea box)
    {
        if (this.isVisible())
        {
            this.renderArea(box, screen, component, 0, 0, 0, 0);
        }
    }

    protected void renderArea(DirtyArea box, Screen screen, Component component, int left, int right, int top, int bottom)
    {
        if (component != null)
        {
            // Width spans from left to the component's maxX plus right, inclusive: left 0, right 0
            // and maxX 99 give 100; without a component the whole view is marked.
            component.includeIn(box, left, top, component.maxX - left + right + 1, component.maxY - top + bottom + 1);
        }
        else
        {
            box.include(0, 0, screen.getViewWidth(), screen.getViewHeight());
        }
    }

    public boolean isVisible()
    {
        return false;
    }

    public abstract void draw(int x, int y, int width, int height, Graphics g);

    public void onShow()
    {
    }

    public void onHide()
    {
    }

    public void onTick()
    {
    }
}
