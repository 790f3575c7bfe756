package unnamed;

/**
 * The chat's text entry: typed characters are appended in place, the CLEAR key (-8) deletes the
 * last one.
 */
public class InputField extends TextComponent {
    public static final int STYLE_EDITABLE = 1;
    public static final int STYLE_WRAPPED = 2;

    private final int maxSize;
    private int styleFlags;

    public InputField(String id, String text, int maxSize, int constraints, AttributeSet style) {
        super(id, text, style);
        this.maxSize = maxSize;
        focusable = true;
    }

    /** Adds a STYLE_ flag: editable takes keys, wrapped breaks the text into lines. */
    public void setStyle(int flag) {
        styleFlags |= flag;
        wrapEnabled = (styleFlags & STYLE_WRAPPED) == 0;
        invalidateLayout();
    }

    /** The smallest box the field keeps, however short its text. */
    public void setSize(int height, int width) {
        preferredHeight = height;
        preferredWidth = width;
        invalidateLayout();
    }

    protected void layout(int firstLineWidth, int availWidth, int availHeight) {
        super.layout(firstLineWidth, availWidth, availHeight);
        width = Math.max(width, Math.min(preferredWidth, availWidth));
        height = Math.max(height, preferredHeight);
    }

    protected boolean handleKey(int key, int action) {
        if ((styleFlags & STYLE_EDITABLE) != 0) {
            if (key > 0 && text.length() < maxSize) {
                setText(text + (char) key);
                return true;
            }
            if (key == -8 && text.length() > 0) {
                setText(text.substring(0, text.length() - 1));
                return true;
            }
        }
        return super.handleKey(key, action);
    }
}
