/*
 * Puts a check box in front of an IconLabel's text and turns FIRE into a selection in the owning
 * ChoiceList. The box is a square one text line wide. It is reserved in layout and painted first,
 * and the label is then shifted right by the same width.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One entry of a ChoiceList: a label with a check box (a round one in a single choice) in front
 * while checkable.
 */
public class CheckableListItem extends IconLabel {
    public boolean checkable = true;
    public boolean selected;

    public CheckableListItem(String text, Image icon, AttributeSet style) {
        super(text, icon, style);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        requestRepaint();
    }

    public void toggle() {
        setSelected(!selected);
    }

    /** FIRE selects this entry in its group (a multiple choice toggles it). */
    protected boolean handleKey(int key, int action) {
        if (action == Canvas.FIRE && parent instanceof ChoiceList) {
            ChoiceList group = (ChoiceList) parent;
            // In a single choice the second argument is always true. In a multiple choice it is
            // the inverse of the current state, so FIRE toggles.
            group.setSelected(group.indexOf(this), group.getChoiceType() != Choice.MULTIPLE || !selected);
            return true;
        }
        return super.handleKey(key, action);
    }

    private int boxSize() {
        return checkable ? getLineHeight() : 0;
    }

    protected void layout(int firstLineWidth, int availWidth, int availHeight) {
        int box = boxSize();
        // Text gets the width left after the box, and the box is then added back to the measured
        // width.
        super.layout(firstLineWidth - box, availWidth - box, availHeight);
        width += box;
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        int box = boxSize();
        if (checkable) {
            // With a 20-pixel line the outline is 16 wide at x+1, y+2, and the fill is 13 wide at
            // x+3, y+4, inside it.
            int s = box - 4;
            g.setColor(color);
            if (((ChoiceList) parent).getChoiceType() == Choice.MULTIPLE) {
                g.drawRect(x + 1, y + 2, s, s);
                if (selected) g.fillRect(x + 3, y + 4, s - 3, s - 3);
            } else {
                g.drawArc(x + 1, y + 2, s, s, 0, 360);
                if (selected) g.fillArc(x + 3, y + 4, s - 3, s - 3, 0, 360);
            }
        }
        super.paint(x + box, y, left + box, right, g);
    }
}
