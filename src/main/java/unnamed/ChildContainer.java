package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Component holding child components, laid out and painted by its ContainerView. It keeps one
 * focused child (content) and scrolls vertically (scrollY, 0 or negative) when used as a pane.
 */
public class ChildContainer extends Component {
    private Component[] items = new Component[4];
    private int itemCount;
    /** The focused (or, for a pane, the set) child. */
    public Component content;
    public ContainerView view;
    /** Pane metrics: used width, height of the content, painted position, visible height. */
    public int paneWidth, contentHeight, posX, posY, viewHeight;
    public int scrollY, pageSize;
    private final boolean vertical;
    private Component pressed;

    /** vertical: each child on its own row; else children flow in wrapping rows. */
    public ChildContainer(boolean vertical, AttributeSet style) {
        super(null, 0, 0, null);
        this.vertical = vertical;
        setView(new ContainerRowView(), style);
        setStyle(style);
    }

    /** The view follows the style too (row alignment and spacing). */
    public void loadStyle(AttributeSet s, boolean aspects) {
        super.loadStyle(s, aspects);
        if (view != null) view.applyStyle(s);
    }

    private void setView(ContainerView v, AttributeSet s) {
        view = v;
        v.container = this;
        v.vertical = vertical;
        if (s != null) v.setup(s, 3);
    }

    // ---- children ----

    public void add(Component c) {
        insert(itemCount, c);
    }

    public void add(Component c, AttributeSet style) {
        add(c);
        if (style != null) c.setStyle(style);
    }

    public void insert(int index, Component c) {
        if (itemCount == items.length) {
            Component[] n = new Component[itemCount * 2];
            System.arraycopy(items, 0, n, 0, itemCount);
            items = n;
        }
        System.arraycopy(items, index, items, index + 1, itemCount - index);
        items[index] = c;
        itemCount++;
        c.parent = this;
        c.scroller = this;
        if (c.style == null && style != null) c.applyStyle(style);
        if (shown) c.onShow();
        if (content == null && c.takesFocus()) content = c;
        invalidateLayout();
    }

    public void remove(int index) {
        Component c = items[index];
        System.arraycopy(items, index + 1, items, index, itemCount - index - 1);
        items[--itemCount] = null;
        c.parent = null;
        if (c.shown) c.onHide();
        if (content == c) content = null;
        invalidateLayout();
    }

    public void removeAll() {
        while (itemCount > 0) remove(itemCount - 1);
        scrollY = 0;
    }

    public void set(int index, Component c) {
        remove(index);
        insert(index, c);
    }

    public Component get(int index) {
        return items[index];
    }

    public int size() {
        return itemCount;
    }

    public Component[] getChildren() {
        Component[] a = new Component[itemCount];
        System.arraycopy(items, 0, a, 0, itemCount);
        return a;
    }

    public int getFocusedIndex() {
        for (int i = 0; i < itemCount; i++) if (items[i] == content) return i;
        return -1;
    }

    /** A pane holds one component: it replaces all children. */
    public void setContent(Component c) {
        removeAll();
        add(c);
        content = c;
    }

    public Component getContent() {
        return content;
    }

    /** A container takes the focus through its children. */
    public boolean takesFocus() {
        for (int i = 0; i < itemCount; i++) if (items[i].takesFocus()) return true;
        return super.takesFocus();
    }

    /** Focused from outside: its first (or, coming back, last) focusable child takes the focus. */
    public void activate(Object source, int direction) {
        if (content == null || !content.focused) setSize(Constants.EVENT_PANE_CHANGED, direction);
        if (content == null || !content.focused) super.activate(source, direction);
    }

    /** Moves the focus to c, a child of this container, and up through the containers above. */
    void focus(Component c, int direction) {
        if (content != null && content != c) blur(content);
        content = c;
        c.focused = true;
        c.requestRepaint();
        if (parent instanceof ChildContainer) ((ChildContainer) parent).focus(this, direction);
        Screen s = getScreen();
        if (s != null) s.focusChanged(c);
    }

    private static void blur(Component c) {
        c.focused = false;
        c.requestRepaint();
        if (c instanceof ChildContainer && ((ChildContainer) c).content != null) blur(((ChildContainer) c).content);
    }

    /** Tells the items to take their new state: new layout and repaint. */
    public void invalidate() {
        invalidateLayout();
        requestRepaint();
    }

    /** Re-lays out item c at index after it changed (mode 0: keep its place). */
    public void updateItem(int index, Component c, int mode) {
        c.ready = false;
        if (mode != 0 || index == getFocusedIndex()) view.makeVisible(c);
    }

    /** Repaints a part of the child area (x, y relative to the content); depth is unused by rows. */
    public void updateArea(int depth, int x, int y, int w, int h) {
        setBounds(x, y + scrollY, w, h);
    }

    public void addDirtyRegion(DirtyArea box, int x, int y, int w, int h) {
        includeIn(box, insetLeft() + x, insetTop() + y, w, h);
    }

    // ---- layout ----

    protected void layout(int firstLineWidth, int availWidth, int availHeight) {
        view.layoutChild(this, firstLineWidth, availWidth, availHeight);
        width = view.contentWidth > availWidth || vertical ? availWidth : view.contentWidth;
        height = Math.max(view.contentHeight, view.layoutHeight);
        contentHeight = height;
    }

    /** Side pane: as wide as its content, up to availWidth; returns the width taken. */
    public int layoutSide(int firstLineWidth, int availWidth, int availHeight) {
        measure(firstLineWidth, availWidth, availHeight);
        viewHeight = availHeight;
        paneWidth = layoutWidth;
        return paneWidth;
    }

    /** Top or bottom pane: full width; returns the height taken. */
    public int layoutEdge(int firstLineWidth, int availWidth, int availHeight) {
        measure(firstLineWidth, availWidth, availHeight);
        viewHeight = layoutHeight;
        paneWidth = availWidth;
        return layoutHeight;
    }

    /** Base pane: full width, shown in availHeight (scrolls when the content is higher). */
    public void layoutFull(int firstLineWidth, int availWidth, int availHeight) {
        measure(firstLineWidth, availWidth, availHeight);
        viewHeight = availHeight;
        paneWidth = availWidth;
        pageSize = availHeight;
        scrollBy(0);
    }

    /** Height of the whole content box. */
    public int getHeight() {
        return layoutHeight;
    }

    public int getScrollY() {
        return scrollY;
    }

    /** Scrolls by d (positive shows earlier content), kept within the content. */
    public void scrollBy(int d) {
        scrollTo(scrollY + d, false);
    }

    public void scrollTo(int pos, boolean animate) {
        int min = Math.min(0, viewHeight - layoutHeight);
        scrollY = Math.max(min, Math.min(0, pos));
        requestRepaint();
    }

    /**
     * Scrolls so that c, a component inside, is in view (direction: the key that brought it); a
     * container that is not a pane leaves it to the one it sits in.
     */
    public void scrollTo(int direction, Component c) {
        if (viewHeight == 0 && parent instanceof ChildContainer) {
            ((ChildContainer) parent).scrollTo(direction, c);
            return;
        }
        Screen s = getScreen();
        if (!ready && s != null) s.relayout();
        int top = c.getY() - getY() - insetTop(), bottom = top + c.layoutHeight;
        int h = viewHeight > 0 ? viewHeight : layoutHeight;
        if (top + scrollY < 0) scrollTo(-top, false);
        else if (bottom + scrollY > h) scrollTo(h - bottom, false);
    }

    /** Screen size change, or (width EVENT_PANE_CHANGED) the pane entered from direction h. */
    public void setSize(int w, int h) {
        if (w != Constants.EVENT_PANE_CHANGED) {
            invalidateLayout();
            return;
        }
        Component[] a = getChildren();
        boolean back = h == Canvas.UP || h == Canvas.LEFT;
        for (int i = 0; i < a.length; i++) {
            Component c = a[back ? a.length - 1 - i : i];
            if (c.takesFocus()) {
                c.activate(this, h);
                return;
            }
        }
    }

    public void dispose() {
        removeAll();
        if (shown) onHide();
        owner = null;
    }

    // ---- input ----

    protected boolean keyPressed(int key, int action) {
        return handleKeyPressed(key, action);
    }

    /** The focused child first, then a direction key moves the focus. */
    public boolean handleKeyPressed(int key, int action) {
        if (content != null && content.parent == this && content.keyPressed(key, action)) return true;
        if (action != Canvas.UP && action != Canvas.DOWN && action != Canvas.LEFT && action != Canvas.RIGHT) return false;
        Component next = view.moveSelection(key, action);
        if (next == null) return false;
        if (next != content) next.activate(this, action);
        return true;
    }

    /** A press or drag at screen position x, y. */
    public boolean handlePointerMove(int x, int y) {
        x -= screenX;
        y -= screenY;
        if (pressed == null) {
            pressed = this;
            return view.handlePress(x, y);
        }
        return view.handleDrag(x, y);
    }

    public boolean handlePointerRelease(int x, int y) {
        pressed = null;
        return view.handleRelease(x - screenX, y - screenY);
    }

    protected boolean pointerPressed(int x, int y) {
        return handlePointerMove(x + screenX, y + screenY);
    }

    protected boolean pointerDragged(int x, int y) {
        return handlePointerMove(x + screenX, y + screenY);
    }

    protected boolean pointerReleased(int x, int y) {
        return handlePointerRelease(x + screenX, y + screenY);
    }

    /** Child under x, y (relative to this box), or null. */
    Component childAt(int x, int y) {
        x -= insetLeft();
        y -= insetTop() + scrollY;
        for (int i = 0; i < itemCount; i++) {
            Component c = items[i];
            if (c.contains(x - c.x, y - c.y)) return c;
        }
        return null;
    }

    /** A command of the focused item: handed to the screen's listener. */
    public boolean handleCommand(LabeledCommand cmd) {
        CommandList cl = new CommandList();
        if (content != null) content.dispatch(cl);
        Screen s = getScreen();
        if (!cl.contains(cmd) || s == null || s.getListener() == null) return false;
        s.getListener().onCommand(cmd, s);
        return true;
    }

    public boolean containsEdge(int x, int y) {
        return x >= 0 && x < paneWidth && y >= -4 && y < layoutHeight + 4;
    }

    public boolean containsSide(int x, int y) {
        return x >= -4 && x < paneWidth + 4 && y >= 0 && y < viewHeight;
    }

    /** Background and border through the view, which may stretch them. */
    protected void draw(int x, int y, int w, int h, Graphics g) {
        if (style == null) return;
        int bx = x - paddingLeft, by = y - paddingTop, bw = w + paddingLeft + paddingRight, bh = h + paddingTop + paddingBottom;
        if (style.background != null) view.paintWidget(style.background, bw, bh, bx, by, g);
        BorderBase b = style.border;
        if (b != null) view.paintBorder(b, bw + b.left + b.right, bh + b.top + b.bottom, bx - b.left, by - b.top, g);
    }

    // ---- show, animation, paint ----

    protected void onShow() {
        super.onShow();
        for (int i = 0; i < itemCount; i++) items[i].onShow();
        view.showNotify();
    }

    protected void onHide() {
        super.onHide();
        for (int i = 0; i < itemCount; i++) items[i].onHide();
    }

    public void tick(long time, DirtyArea box) {
        super.tick(time, box);
        view.animate(time, box);
        for (int i = 0; i < itemCount; i++) items[i].tick(time, box);
    }

    /** Paints the children with the content origin at x, y (a pane: its box, clipped to its view). */
    public void paint(int x, int y, int left, int right, Graphics g) {
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        if (parent == null) {
            // A pane: x, y is its outer box.
            screenX = x;
            screenY = y;
            if (viewHeight > 0) g.clipRect(x, y, layoutWidth, viewHeight);
            x += insetLeft();
            y += insetTop();
        }
        view.paintRows(this, getChildren(), x, y + scrollY, x, x + width, cx, cy, cw, ch, g);
        g.setClip(cx, cy, cw, ch);
    }
}
