package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Shared state of the user interface and its styles. A style's layout is its lcdui LAYOUT_ bits;
 * its keys: -17 colour, -14/-15 font style/size, -2..-5 padding, -6 margin.
 */
public final class Constants {

    private Constants() {}

    public static MIDlet midlet;
    public static DeckCanvas canvas;
    public static Screen currentScreen;
    public static DispatchThread dispatchThread;

    /** Width passed to ChildContainer.setSize when a pane gets the focus. */
    public static final int EVENT_PANE_CHANGED = -1;

    public static final LabeledCommand ALERT = new LabeledCommand("Dismiss", 4, 1);

    public static final AttributeSet DEFAULT_STYLE = style(0x14, 0x000000, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final AttributeSet SPAM = DEFAULT_STYLE;
    public static final AttributeSet FORM_STYLE = DEFAULT_STYLE;
    public static final AttributeSet DETAIL_STYLE = DEFAULT_STYLE;
    public static final AttributeSet SETTINGS_STYLE = DEFAULT_STYLE;
    public static final AttributeSet CHAT_STYLE = DEFAULT_STYLE;
    public static final AttributeSet CHANNEL_SCREEN_ATTRIBUTES = DEFAULT_STYLE;
    public static final AttributeSet LOADING_STYLE = style(0x13, 0x808080, Font.STYLE_ITALIC, Font.SIZE_SMALL);
    public static final AttributeSet HEADER_STYLE = style(0x11, 0x000000, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final AttributeSet ITEM_STYLE = style(0x11, 0x000000, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final AttributeSet LABEL_STYLE = style(0x13, 0x000000, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final AttributeSet TAB_STYLE = style(0x11, 0x000000, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final AttributeSet MAIN_CONTAINER_STYLE = style(0x11, 0x000000, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final AttributeSet ACTION_CONTAINER_STYLE = MAIN_CONTAINER_STYLE;
    public static final AttributeSet INDICATOR_STYLE = MAIN_CONTAINER_STYLE;
    public static final AttributeSet STATUS_STYLE = style(0x11, 0x606060, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final AttributeSet BODY_STYLE = style(0x11, 0x000000, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final AttributeSet CHOICE_STYLE = ITEM_STYLE;
    /**
     * ServiceButton draws its name 4 below its content (which the deck fixes at 47 high, the badge's bottom) and its
     * badge up to 71 right of it: padding bottom 4, left 4, right 12 and the margins (1) make a 78-wide box, three
     * to a row of the 240-wide deck (236 inside its margins).
     */
    public static final AttributeSet SERVICE_BUTTON_STYLE = new AttributeSet(null, 0x11, null, null,
            new short[] { -17, -14, -15, -3, -4, -5 }, new Object[] { new MappedInteger(0x000000, false),
                    new Integer(Font.STYLE_PLAIN), new Integer(Font.SIZE_SMALL), new Dimension(4, false),
                    new Dimension(4, false), new Dimension(12, false) });
    public static final AttributeSet CONTENT_PANE = ITEM_STYLE;
    public static final AttributeSet INPUT_PANE = ITEM_STYLE;
    public static final AttributeSet INPUT_FIELD = style(0x11, 0x000080, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    private static AttributeSet style(int layout, int color, int fontStyle, int fontSize) {
        return new AttributeSet(null, layout, null, null, new short[] { -17, -14, -15 },
                new Object[] { new MappedInteger(color, false), new Integer(fontStyle), new Integer(fontSize) });
    }

    /** A bundled image (cached by ResourceManager when cache is set); owner is the requester. */
    public static Image loadImage(String path, Object owner, boolean cache) throws IOException {
        ResourceManager rm = ResourceManager.getInstance();
        Image img = (Image) rm.images.get(path);
        if (img == null) {
            img = Image.createImage(path);
            if (cache) rm.images.put(path, img);
        }
        return img;
    }
}
