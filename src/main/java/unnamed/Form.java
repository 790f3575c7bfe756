/*
 * A screen whose content is an ordered list of components held in the inherited basePane;
 * index-based methods append, insert, replace, remove and read items there. addItem, deleteItem
 * and clearItems call relayout when needsLayout reports it. The constructor, insertItem,
 * insertStyledItem and setItem change the pane without that check.
 */
package unnamed;

public class Form extends Screen {

    public Form(String title) {
        this(title, null, null);
    }

    public Form(String title, AttributeSet style) {
        this(title, null, style);
    }

    public Form(String title, Component[] items, AttributeSet style) {
        super(title, style, true);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                Component item = items[i];
                // Unlike addItem, items passed here do not get this form set as their owner.
                this.basePane.add(item);
            }
        }
    }

    public int appendItem(Component item) {
        return addItem(item, null);
    }

    public int addItem(Component item, AttributeSet style) {
        // Owner is set before the item joins the pane and before any style is applied.
        item.owner = this;
        this.basePane.add(item);
        if (style != null) {
            item.setStyle(style);
        }
        if (needsLayout()) {
            relayout();
        }
        // The result is the size after the add, minus one; with 3 items already present, the call
        // returns 3.
        return this.basePane.size() - 1;
    }

    public int addText(String text, AttributeSet style) {
        return addItem(new TextComponent(null, text, style), null);
    }

    public int addText(String text) {
        return addItem(new TextComponent(null, text), null);
    }

    public void insertItem(int index, Component item) {
        // An index equal to the size goes through add; any other index goes through insert.
        if (index == this.basePane.size()) {
            this.basePane.add(item);
        } else {
            this.basePane.insert(index, item);
        }
    }

    public void insertStyledItem(int index, Component item, AttributeSet style) {
        if (index == this.basePane.size()) {
            // At the end position the style goes to add. Elsewhere the style is set on the item
            // before insert, and a null style is skipped.
            this.basePane.add(item, style);
        } else {
            if (style != null) {
                item.setStyle(style);
            }
            this.basePane.insert(index, item);
        }
    }

    public void deleteItem(int index) {
        this.basePane.remove(index);
        if (needsLayout()) {
            relayout();
        }
    }

    public void clearItems() {
        this.basePane.removeAll();
        if (needsLayout()) {
            relayout();
        }
    }

    public void setItem(int index, Component item) {
        this.basePane.set(index, item);
    }

    public Component getItem(int index) {
        return this.basePane.get(index);
    }

    public int getItemCount() {
        return this.basePane.size();
    }

    protected String getTypeName() {
        return "form";
    }
}
