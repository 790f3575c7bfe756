package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A selectable row: a text with an optional icon on its left. Its kind is 8, an lcdui ITEM, so a
 * screen can tell it from plain text; a command set on it joins the menu while it has the focus.
 */
public class IconLabel extends TextComponent {
    protected Image icon;
    protected LabeledCommand command;

    public IconLabel(String text, Image icon) {
        this(null, text, icon, null);
    }

    public IconLabel(String text, Image icon, AttributeSet style) {
        this(null, text, icon, style);
    }

    public IconLabel(String id, String text, Image icon, AttributeSet style) {
        super(id, text, 8, style);
        this.icon = icon;
        focusable = true;
    }

    public String getLabel() {
        return text;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
        invalidateLayout();
    }

    /** Sets the layout flags (0: left, no centring). */
    public void setAlign(int align) {
        this.layout = align;
        invalidateLayout();
    }

    public void setCommand(LabeledCommand command) {
        this.command = command;
    }

    public void removeCommand(LabeledCommand command) {
        if (this.command == command) {
            this.command = null;
        }
    }

    /** The item's command is the screen's ITEM command while the item has the focus. */
    protected void dispatch(CommandList commands) {
        super.dispatch(commands);
        if (command != null) {
            commands.add(command);
        }
    }

    private int iconWidth() {
        return icon == null ? 0 : icon.getWidth() + labelGap;
    }

    protected void layout(int firstLineWidth, int availWidth, int availHeight) {
        int iw = iconWidth();
        super.layout(firstLineWidth - iw, availWidth - iw, availHeight);
        width += iw;
        if (icon != null && icon.getHeight() > height) {
            height = icon.getHeight();
        }
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        if (icon != null) {
            g.drawImage(icon, x, y, Graphics.TOP | Graphics.LEFT);
        }
        int iw = iconWidth();
        super.paint(x + iw, y, left + iw, right, g);
    }
}
