package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A virtual screen of the deck built from components: the base pane holds its items and scrolls
 * in the content area (posX, posY, width, height), the screen below the header. Keys and pointer go to the focused component first.
 */
public abstract class Screen extends BaseScreen {
    public ChildContainer basePane;
    /** The pane that scrolls. */
    public ChildContainer viewport;
    protected int posX, posY, width, height;
    /** Width and height available for the content. */
    protected int areaWidth, areaHeight;
    public MessageListener2 listener;
    protected AttributeSet style;
    /** Set when a component changed its size; the next paint lays out again. */
    boolean dirty = true;
    private CommandList itemCommands = new CommandList();

    protected Screen() {
        this(null, null, true);
    }

    /** vertical: the items stand one per row. */
    protected Screen(String title, AttributeSet style, boolean vertical) {
        this.title = title;
        basePane = new ChildContainer(vertical, style);
        basePane.owner = this;
        viewport = basePane;
        applyStyle(style);
    }

    public void applyStyle(AttributeSet style) {
        if (style == null) return;
        this.style = style;
        setContent(style);
    }

    public void setContent(AttributeSet style) {
        setContentWithFlag(style, true);
    }

    /** A new style for the content; aspects: with its look. */
    public void setContentWithFlag(AttributeSet style, boolean aspects) {
        basePane.setStyle(style, aspects);
        dirty = true;
    }

    // ---- items ----

    public void add(Component c) {
        basePane.add(c);
        if (needsLayout()) relayout();
    }

    /** Makes pane the one that scrolls. */
    protected void setViewport(ChildContainer pane) {
        viewport = pane;
    }

    public int getSelectedIndex() {
        return basePane.getFocusedIndex();
    }

    public Component getSelectedItem() {
        return basePane.content;
    }

    /** The type of the item's command (8 for an ITEM command), else its kind. */
    public int getItemType(int index) {
        Component c = basePane.get(index);
        CommandList cl = new CommandList();
        c.dispatch(cl);
        return cl.size() > 0 ? ((LabeledCommand) cl.get(0)).getCommandType() : c.kind;
    }

    /** FIRE on item index: it takes the focus. */
    public void onItemSelected(int index) {
        Component c = basePane.get(index);
        if (!c.focused) c.activate(this, Canvas.FIRE);
    }

    protected Component[] getPanes() {
        return new Component[0];
    }

    // ---- layout ----

    public boolean needsLayout() {
        return dirty && shown;
    }

    /** Lays out below the header that every screen draws. */
    public void relayout() {
        dirty = false;
        Image header = ResourceManager.getInstance().getImage("/header_portrait.png");
        int t = header == null ? 0 : header.getHeight();
        layout(0, t, getWidth(), getHeight() - t);
    }

    protected void layout(int x, int y, int width, int height) {
        posX = x;
        posY = y;
        this.width = width;
        this.height = height;
        areaWidth = width;
        areaHeight = height;
        basePane.layoutFull(width - getExtraWidth(), width - getExtraWidth(), height);
        setViewport(basePane);
    }

    /** Room for the scroll bar (style key 119), taken when the content is higher than the view. */
    protected int getExtraWidth() {
        Integer w = style == null ? null : style.getInteger(119);
        return w == null || viewport.getHeight() <= height ? 0 : w.intValue();
    }

    public int getViewWidth() {
        return width;
    }

    public int getViewHeight() {
        return height;
    }

    public int getScroll() {
        return viewport.getScrollY();
    }

    public void scroll(int pos, boolean animate) {
        viewport.scrollTo(pos, animate);
        repaintNow();
    }

    /** Lays out again (when shown) and repaints. */
    public void refresh() {
        dirty = true;
        if (needsLayout()) relayout();
        repaintNow();
    }

    public void sizeChanged(int width, int height) {
        dirty = true;
    }

    // ---- show, paint, animation ----

    protected void show() {
        Constants.currentScreen = this;
        super.show();
        basePane.onShow();
        Component[] p = getPanes();
        for (int i = 0; i < p.length; i++) p[i].onShow();
        if (basePane.content == null || !basePane.content.focused) basePane.setSize(Constants.EVENT_PANE_CHANGED, Canvas.DOWN);
        focusChanged(basePane.content);
    }

    protected void hide() {
        super.hide();
        basePane.onHide();
        Component[] p = getPanes();
        for (int i = 0; i < p.length; i++) p[i].onHide();
    }

    protected void paint(Graphics g) {
        if (dirty) relayout();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (style != null && style.background != null) style.background.draw(0, 0, getWidth(), getHeight(), g);
        paintContent(g);
    }

    protected void paintContent(Graphics g) {
        basePane.paint(posX, posY, posX, posX + width, g);
    }

    public void update(long time, DirtyArea area) {
        basePane.tick(time, area);
    }

    // ---- input ----

    /** Character keys (positive codes) type or pick; they never move between panes. */
    protected boolean isNavigationKey(int keyCode) {
        return keyCode > 0;
    }

    /** The focused item first; then FIRE selects it and UP/DOWN scroll by a quarter view. */
    protected boolean handleKeyPressed(int key, int action) {
        if (basePane.handleKeyPressed(key, action)) return true;
        if (action == Canvas.FIRE && getSelectedIndex() >= 0) {
            onItemSelected(getSelectedIndex());
            return true;
        }
        if (action != Canvas.UP && action != Canvas.DOWN) return false;
        int old = getScroll();
        scroll(old + (action == Canvas.UP ? height / 4 : -height / 4), false);
        return getScroll() != old;
    }

    protected boolean handlePointerMove(int x, int y) {
        return basePane.handlePointerMove(x, y);
    }

    protected boolean handlePointerRelease(int x, int y) {
        return basePane.handlePointerRelease(x, y);
    }

    protected boolean handleCommand(LabeledCommand cmd) {
        ParentScreen l = getListener();
        if (l == null) return false;
        l.onCommand(cmd, this);
        return true;
    }

    public void onCommand(LabeledCommand cmd) {
        handleCommand(cmd);
    }

    private int action(int code) {
        try {
            return getGameAction(code);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    protected void onKeyPressed(int keyCode) {
        if (handleKeyPressed(keyCode, action(keyCode))) repaintNow();
    }

    protected void onKeyRepeated(int keyCode) {
        onKeyPressed(keyCode);
    }

    protected void onKeyReleased(int keyCode) {
        Component c = basePane.content;
        if (c != null && c.keyReleased(keyCode, action(keyCode))) repaintNow();
    }

    protected void onPointerPressed(int x, int y) {
        if (handlePointerMove(x, y)) repaintNow();
    }

    protected void onPointerDragged(int x, int y) {
        if (handlePointerMove(x, y)) repaintNow();
    }

    protected void onPointerReleased(int x, int y) {
        if (handlePointerRelease(x, y)) repaintNow();
    }

    // ---- commands ----

    /** Drops every command of the screen. */
    public void removeAllCommands() {
        if (commands == null) return;
        Object[] a = commands.toArray();
        for (int i = 0; i < a.length; i++) if (a[i] != null) removeCommand((LabeledCommand) a[i]);
        itemCommands = new CommandList();
    }

    /** Adds the commands of the focused component under root. */
    protected void dispatchToPanes(CommandList cl, Component root) {
        Component c = root;
        while (c instanceof ChildContainer && ((ChildContainer) c).content != null) c = ((ChildContainer) c).content;
        c.dispatch(cl);
    }

    /** The focus moved to c: the menu shows its commands instead of the previous item's. */
    void focusChanged(Component c) {
        if (c == null) return;
        CommandList cl = new CommandList();
        dispatchToPanes(cl, c);
        for (int i = 0; i < itemCommands.size(); i++) {
            if (!cl.contains(itemCommands.get(i))) removeCommand((LabeledCommand) itemCommands.get(i));
        }
        for (int i = 0; i < cl.size(); i++) {
            if (!itemCommands.contains(cl.get(i))) addCommand((LabeledCommand) cl.get(i));
        }
        itemCommands = cl;
    }
}
