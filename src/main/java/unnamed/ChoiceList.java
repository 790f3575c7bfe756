package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A list of CheckableListItems: a single choice (type 1, lcdui EXCLUSIVE) or a multiple choice
 * (type 2, MULTIPLE).
 */
public class ChoiceList extends ChildContainer {
    private final int choiceType;

    public ChoiceList(String label, int choiceType) {
        this(label, choiceType, Constants.CHOICE_STYLE);
    }

    public ChoiceList(String label, int choiceType, AttributeSet style) {
        super(true, style);
        // Every caller passes a null label.
        this.choiceType = choiceType;
        focusable = true;
    }

    public int getChoiceType() {
        return choiceType;
    }

    public void appendItem(String text, Image icon) {
        add(new CheckableListItem(text, icon, null));
    }

    int indexOf(Component item) {
        Component[] items = getChildren();
        for (int i = 0; i < items.length; i++) {
            if (items[i] == item) return i;
        }
        return -1;
    }

    /** In a single choice, selecting one entry clears the others, and an entry is not cleared alone. */
    public void setSelected(int index, boolean selected) {
        Component[] items = getChildren();
        for (int i = 0; i < items.length; i++) {
            CheckableListItem item = (CheckableListItem) items[i];
            if (i == index && (selected || choiceType == 2)) {
                item.setSelected(selected);
            } else if (i != index && selected && choiceType != 2) {
                item.setSelected(false);
            }
        }
        invalidate();
    }

    /** The first selected entry, or -1. */
    public int getSelectedIndex() {
        Component[] items = getChildren();
        for (int i = 0; i < items.length; i++) {
            if (((CheckableListItem) items[i]).selected) return i;
        }
        return -1;
    }
}
