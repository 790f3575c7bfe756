package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Widget base. The box is, from outside in: margin, border (the style's BorderBase), padding,
 * content. x/y place the outer box in the parent's content area; width/height are the content
 * size that the layout hook sets; layoutWidth/layoutHeight the outer size. layout flags are the
 * lcdui Item LAYOUT_ bits (3 centre, 2 right, 0x30 vcentre, 0x20 bottom, 0x800 expand).
 */
public abstract class Component {
    public int x, y, width, height;
    public int layoutWidth, layoutHeight, maxX, maxY, screenX, screenY;
    public int visibleX, visibleY, visibleWidth, visibleHeight;
    public int preferredWidth, preferredHeight;
    public int marginTop, marginBottom, marginLeft, marginRight;
    public int paddingTop, paddingBottom, paddingLeft, paddingRight;
    public Component parent;
    public Screen owner;
    /** focusable: takes the focus; active: reacts to input; ready: laid out since the last change. */
    public boolean focusable, visible = true, focused, active = true, shown, ready;
    public boolean centered, rightAligned, alignmentEnabled, expandWidth;
    /** 0: no traversal; 3: takes the focus and scrolls its content. */
    public int overflowMode;
    public int labelGap = 2, lineSpacing, kind, layout;
    public String id;
    /** attributes: the component's own style; style: the one applied. */
    public AttributeSet attributes, style;
    /** Animated background; ticks while it is visible. */
    public Widget animator;
    /** The container that scrolls this component. */
    public ChildContainer scroller;

    public Component() {
        this(null, 0, 0, null);
    }

    public Component(AttributeSet attributes) {
        this(null, 0, 0, attributes);
    }

    public Component(String id, int layout, int kind, AttributeSet attributes) {
        this.id = id;
        this.layout = layout;
        this.kind = kind;
        this.attributes = attributes;
        if (attributes != null) setStyle(attributes, true);
    }

    /** The content-size hook: sets width and height for the given widths and height. */
    protected abstract void layout(int firstLineWidth, int availWidth, int availHeight);

    /**
     * Lays out the whole box within availWidth and returns the content height. Example: content
     * 100x20 with margin 1, border 0 and padding 2 gives layoutWidth 106 and layoutHeight 26.
     */
    public int measure(int firstLineWidth, int availWidth, int availHeight) {
        centered = (layout & 3) == 3;
        rightAligned = (layout & 3) == 2;
        alignmentEnabled = (layout & 3) != 0;
        expandWidth = (layout & 0x800) != 0;
        int h = insetLeft() + marginRight + paddingRight + getBorderRight();
        int v = insetTop() + marginBottom + paddingBottom + getBorderBottom();
        layout(firstLineWidth - h, availWidth - h, availHeight - v);
        if (expandWidth && width < availWidth - h) width = availWidth - h;
        layoutWidth = width + h;
        layoutHeight = height + v;
        maxX = layoutWidth - 1;
        maxY = layoutHeight - 1;
        if (visibleWidth == 0) resetScroll(style);
        ready = true;
        return height;
    }

    int insetLeft() {
        return marginLeft + paddingLeft + (style != null && style.border != null ? style.border.left : 0);
    }

    int insetTop() {
        return marginTop + paddingTop + getBorderTop();
    }

    private int getBorderRight() {
        return style != null && style.border != null ? style.border.right : 0;
    }

    public int getBorderTop() {
        return style != null && style.border != null ? style.border.top : 0;
    }

    public int getBorderBottom() {
        return style != null && style.border != null ? style.border.bottom : 0;
    }

    // ---- style ----

    public void setStyle(AttributeSet style) {
        setStyle(style, true);
    }

    /** aspects: also take the style's look (colour, font, animated background). */
    public void setStyle(AttributeSet style, boolean aspects) {
        if (style == null) return;
        this.style = style;
        readStyle(style);
        loadStyle(style, aspects);
        resetScroll(style);
        invalidateLayout();
    }

    /** Applies a style handed down by a container (the component's own attributes win). */
    protected void applyStyle(AttributeSet parentStyle) {
        setStyle(resolveStyle(parentStyle, 0), true);
    }

    protected AttributeSet resolveStyle(AttributeSet parent, int depth) {
        return attributes != null && depth == 0 ? attributes : parent;
    }

    /** Reads the box metrics; percentages are of the screen width. */
    public void readStyle(AttributeSet s) {
        int base = DeckCanvas.getCanvasWidth();
        marginTop = s.getMarginTop(base);
        marginBottom = s.getMarginBottom(base);
        marginLeft = s.getMarginLeft(base);
        marginRight = s.getMarginRight(base);
        paddingTop = s.getPaddingTop(base);
        paddingBottom = s.getPaddingBottom(base);
        paddingLeft = s.getPaddingLeft(base);
        paddingRight = s.getPaddingRight(base);
    }

    /** With aspects, the style's layout bits join the component's and its widget animates it. */
    public void loadStyle(AttributeSet s, boolean aspects) {
        if (aspects) {
            layout |= s.layout & 0x3F00;
            animator = s.background;
        }
    }

    /** The region kept in view becomes the whole content again. */
    protected void resetScroll(AttributeSet s) {
        visibleX = 0;
        visibleY = 0;
        visibleWidth = width;
        visibleHeight = height;
    }

    // ---- layout and repaint ----

    /** Marks this component, its containers and its screen for a new layout. */
    public void invalidateLayout() {
        ready = false;
        if (parent != null) {
            parent.invalidateLayout();
        } else if (owner != null) {
            owner.dirty = true;
            owner.repaintNow();
        }
    }

    /** Repaints the component's last painted box. */
    public void requestRepaint() {
        DeckCanvas c = DeckCanvas.getInstance();
        if (c != null && shown) c.repaintRegion(screenX, screenY, layoutWidth, layoutHeight);
    }

    /** Lays out and repaints the whole screen the component is on. */
    public void refresh() {
        Screen s = getScreen();
        if (s != null) s.refresh();
        else requestRepaint();
    }

    /** Size may have changed: new layout and repaint. */
    protected void hideNotify() {
        invalidateLayout();
        requestRepaint();
    }

    /** Repaints a part of the content box. */
    protected void setBounds(int x, int y, int w, int h) {
        DeckCanvas c = DeckCanvas.getInstance();
        if (c != null) c.repaintRegion(screenX + insetLeft() + x, screenY + insetTop() + y, w, h);
    }

    public boolean contains(int x, int y) {
        return x >= 0 && y >= 0 && x < layoutWidth && y < layoutHeight;
    }

    public int getLayout() {
        return layout;
    }

    public int getMinWidth() {
        return layoutWidth;
    }

    public int getWidth() {
        return width;
    }

    /** Top of the outer box in the content of the screen's base pane. */
    public int getY() {
        return parent == null ? y : parent.getY() + parent.insetTop() + y;
    }

    public Screen getScreen() {
        if (owner != null) return owner;
        return parent != null ? parent.getScreen() : null;
    }

    /** True when the focus can move onto this component. */
    public boolean takesFocus() {
        return focusable || overflowMode != 0;
    }

    /** Sets the traversal mode (0 none, 3 focus and scroll). */
    public void setMode(int mode) {
        overflowMode = mode;
        focusable = mode != 0;
    }

    /** Adds the commands that the component offers while it is focused. */
    protected void dispatch(CommandList commands) {
        if (parent != null) parent.dispatch(commands);
    }

    public void includeIn(DirtyArea box, int left, int top, int w, int h) {
        box.include(screenX + left, screenY + top, w, h);
    }

    // ---- input ----

    /** Takes the focus (through the container, which drops it elsewhere). */
    public void activate(Object source, int direction) {
        if (parent instanceof ChildContainer) ((ChildContainer) parent).focus(this, direction);
        else focused = true;
        ViewportHelper.keepInView(this);
    }

    protected boolean handleKey(int key, int action) {
        return false;
    }

    protected boolean handleDrag(int x, int y) {
        return false;
    }

    protected boolean keyPressed(int key, int action) {
        return handleKey(key, action);
    }

    protected boolean keyReleased(int key, int action) {
        return false;
    }

    /** A press on a focusable component focuses it. */
    protected boolean pointerPressed(int x, int y) {
        if (!contains(x, y) || !takesFocus()) return false;
        if (!focused) activate(null, 0);
        return true;
    }

    protected boolean pointerDragged(int x, int y) {
        return handleDrag(x, y);
    }

    /** A release on the focused component is its FIRE. */
    protected boolean pointerReleased(int x, int y) {
        return focused && contains(x, y) && keyPressed(0, Canvas.FIRE);
    }

    // ---- show, animation ----

    protected void onShow() {
        shown = true;
        if (animator != null) animator.onShow();
    }

    protected void onHide() {
        shown = false;
        if (animator != null) animator.onHide();
    }

    /** One animation step of the widget; true when something changed. */
    public boolean updateAnimation() {
        if (animator == null) return false;
        animator.onTick();
        return animator.isVisible();
    }

    /** Animation tick: the widget adds its dirty area to box. */
    public void tick(long time, DirtyArea box) {
        if (animator != null && updateAnimation()) animator.render(getScreen(), this, time, box);
    }

    // ---- paint ----

    /**
     * Paints the outer box at x/y: background and border, content, then overlay.
     */
    public void paintBox(int x, int y, Graphics g) {
        screenX = x;
        screenY = y;
        int cx = x + insetLeft(), cy = y + insetTop();
        draw(cx, cy, width, height, g);
        paint(cx, cy, cx, cx + width, g);
        paintOverlay(cx, cy, width, height, g);
    }

    /** Background (the style's widget) and border around the content box. */
    protected void draw(int x, int y, int w, int h, Graphics g) {
        if (style == null) return;
        if (style.background != null) style.background.draw(x - paddingLeft, y - paddingTop, w + paddingLeft + paddingRight, h + paddingTop + paddingBottom, g);
        if (style.border != null) style.border.paint(x - paddingLeft - style.border.left, y - paddingTop - style.border.top,
                layoutWidth - marginLeft - marginRight, layoutHeight - marginTop - marginBottom, g);
    }

    /** Content at x/y; by default the clipped content hook. */
    public void paint(int x, int y, int left, int right, Graphics g) {
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, width, height);
        paintClipped(x, y, width, height, g);
        g.setClip(cx, cy, cw, ch);
    }

    /** Draws the content into its clipped box. */
    protected void paintClipped(int x, int y, int w, int h, Graphics g) {
    }

    /** Drawn over the content. */
    public void paintOverlay(int x, int y, int w, int h, Graphics g) {
    }
}
