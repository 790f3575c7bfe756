package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * How a ChildContainer lays out, paints and moves through its children. This base stacks them one
 * per row; subclasses place them otherwise.
 */
public abstract class ContainerView {
    public ChildContainer container;
    public int contentHeight, contentWidth, offset, margin, layoutWidth, layoutHeight, mode, rowSpacing;
    public boolean centered, rightAligned, vertical = true, wrapAround, scrollPending;
    public Component focusedItem;
    public long lastTime;
    private int paintedOffset;

    /** Attaches the view's style; mode is the container's traversal mode. */
    public void setup(AttributeSet style, int mode) {
        this.mode = mode;
        applyStyle(style);
    }

    protected void applyStyle(AttributeSet style) {
        loadState(style);
        loadArrowImages(style);
    }

    /** Row alignment from the style's layout bits; spacing from its shared margin (-6). */
    protected void loadState(AttributeSet style) {
        centered = (style.layout & 3) == 3;
        rightAligned = (style.layout & 3) == 2;
        margin = style.getBorderWidth(100);
        rowSpacing = style.getBorderHeight(100);
    }

    /** Views with scroll arrows load them here. */
    protected void loadArrowImages(AttributeSet style) {
    }

    /** Lays out every child in maxWidth and stacks them; centred or right-aligned per row. */
    protected void layoutChild(Component childItem, int left, int maxWidth, int maxHeight) {
        Component[] items = container.getChildren();
        int y = 0, w = 0;
        for (int i = 0; i < items.length; i++) {
            Component c = items[i];
            c.measure(maxWidth, maxWidth, maxHeight);
            c.x = centered ? (maxWidth - c.layoutWidth) / 2 : rightAligned ? maxWidth - c.layoutWidth : 0;
            c.y = y;
            y += c.layoutHeight + (i < items.length - 1 ? rowSpacing : 0);
            if (c.layoutWidth > w) w = c.layoutWidth;
        }
        contentHeight = y;
        contentWidth = w;
    }

    /**
     * Paints the items whose rows meet the clip, each at x/y plus its place. left/right bound the
     * content; the clip rectangle is the caller's.
     */
    protected void paintRows(ChildContainer cc, Component[] items, int x, int y, int left, int right,
            int clipLeft, int clipTop, int clipWidth, int clipHeight, Graphics g) {
        for (int i = 0; i < items.length; i++) {
            Component c = items[i];
            int py = y + c.y;
            if (c.visible && py < clipTop + clipHeight && py + c.layoutHeight > clipTop) {
                c.paintBox(x + c.x, py, g);
            }
        }
    }

    public void paintWidget(Widget widget, int width, int height, int boxX, int boxY, Graphics g) {
        widget.draw(boxX, boxY, width, height, g);
    }

    public void paintBorder(BorderBase borderBase, int width, int height, int boxX, int boxY, Graphics g) {
        borderBase.paint(boxX, boxY, width, height, g);
    }

    /** Animation tick: a changed offset repaints the container. */
    public void animate(long time, DirtyArea bb) {
        if (offset != paintedOffset) {
            paintedOffset = offset;
            container.addDirtyRegion(bb, 0, 0, container.width, container.height);
        }
        lastTime = time;
    }

    /** The container is shown: a view that animates in starts after its next layout. */
    public void showNotify() {
        scrollPending = true;
    }

    /**
     * The child that a direction key moves the focus to, or null: LEFT/RIGHT the previous/next
     * focusable one, UP/DOWN the focusable one nearest in x in the row above/below (wrapping when
     * wrapAround).
     */
    protected Component moveSelection(int key, int direction) {
        Component[] items = container.getChildren();
        boolean back = direction == Canvas.UP || direction == Canvas.LEFT;
        boolean rows = direction == Canvas.UP || direction == Canvas.DOWN;
        int n = items.length, i = container.getFocusedIndex();
        Component from = i >= 0 ? items[i] : null, best = null;
        if (i == -1) i = back ? n : -1;
        for (int k = 0; k < n; k++) {
            i += back ? -1 : 1;
            if (wrapAround) i = (i + n) % n;
            if (i < 0 || i >= n) break;
            Component c = items[i];
            if (!c.takesFocus() || rows && from != null && c.y == from.y) continue;
            if (!rows || from == null) return focusedItem = c;
            if (best != null && c.y != best.y) break;
            if (best == null || Math.abs(c.x - from.x) < Math.abs(best.x - from.x)) best = c;
        }
        return best == null ? null : (focusedItem = best);
    }

    /** Focuses c (a pointer choice). */
    protected void select(Component c) {
        focusedItem = c;
        c.activate(container, 0);
    }

    public void makeVisible(Component c) {
        container.scrollTo(0, c);
    }

    public Screen getScreen() {
        return container.getScreen();
    }

    /** Pointer on the container (x, y relative to its box): goes to the child under it. */
    public boolean handlePress(int x, int y) {
        focusedItem = container.childAt(x, y);
        return focusedItem != null && focusedItem.pointerPressed(x - focusedItem.screenX + container.screenX, y - focusedItem.screenY + container.screenY);
    }

    public boolean handleDrag(int x, int y) {
        Component c = focusedItem;
        return c != null && c.pointerDragged(x - c.screenX + container.screenX, y - c.screenY + container.screenY);
    }

    public boolean handleRelease(int x, int y) {
        Component c = focusedItem;
        return c != null && c.pointerReleased(x - c.screenX + container.screenX, y - c.screenY + container.screenY);
    }
}
