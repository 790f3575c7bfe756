/*
 * Lays out the items of a ChoiceList in one horizontal row between two arrow zones, and lets the
 * user step, tap or drag through them. layoutChild positions the items and records the zone
 * bounds, usable width and content width that painting and the touch handlers read later.
 * Scrolling keeps two values: scrollPos is the target, and the inherited offset is the value
 * painting uses, which animate moves toward the target; a drag sets both at once. In exclusive
 * lists (choice type 2) a press on an arrow zone is only marked, by setting pressedIndex to 0, and
 * the row is paged on release.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The class for creating a horizontal carousel choice group with the selection buttons on the sides.
 */
public class HorizontalCarousel extends ContainerView
{
    protected int scrollPos;
    private int color;

    // left arrow image
    private Image leftArrow;
    private int leftArrowY;

    // right arrow image
    private Image rightArrow;
    private int rightArrowY;

    /**
     * Starting width of each arrow zone. layoutChild widens it to a wider image, or sets it to the
     * wider image's width when both images exist.
     */
    private int arrowWidth = 10;
    private int selectedIndex;
    private int leftZoneX;
    private int leftZoneEnd;
    private int rightZoneStart;
    private int viewWidth;
    private int contentWidth;

    /**
     * Index chosen on press and acted on at release; -1 sends the release to the superclass.
     */
    private int pressedIndex = -1;
    private boolean dragging;
    private int dragStartX;
    /**
     * Width left for items once both arrow zones and their margins are taken off; the scroll
     * limits are measured against it.
     */
    private int usableWidth;
    /**
     * x at which the first item starts, equal to the left arrow zone's width.
     */
    private int baseOffset;

    public HorizontalCarousel()
    {
        vertical = false;
        wrapAround = false;
    }

    protected void layoutChild(Component component, int left, int w, int h)
    {
        ChildContainer container = (ChildContainer)component;

        ChoiceList group = (ChoiceList)container;
        int selected;
        // For exclusive lists the focused index stands for the selection; otherwise the selected
        // index is used, falling back to the first item when nothing is selected.
        if (group.getChoiceType() == 2)
        {
            selected = container.getFocusedIndex();
        }
        else
        {
            selected = group.getSelectedIndex();
            if (selected == -1)
                selected = 0;
            if (selected < container.size())
                container.updateItem(selected, container.get(selected), 0);
        }

        int iconHeight = 0;
        int maxArrowWidth = 0;

        if (leftArrow != null)
        {
            maxArrowWidth = leftArrow.getWidth();
            iconHeight = leftArrow.getHeight();
        }

        // The right image's height counts only when that image is wider than the left one.
        if (rightArrow != null)
        {
            if (rightArrow.getWidth() > maxArrowWidth)
            {
                maxArrowWidth = rightArrow.getWidth();
                if (rightArrow.getHeight() > iconHeight)
                    iconHeight = rightArrow.getHeight();
            }
        }

        // With both images present the zone takes the wider image's width, even below 10; with one
        // image or none, the width only ever grows.
        if ( (rightArrow != null) && (leftArrow != null) )
            arrowWidth = maxArrowWidth;
        else if (maxArrowWidth > arrowWidth)
            arrowWidth = maxArrowWidth;

        // Example: an arrowWidth of 10 and a margin of 10 give 40, so a 240-wide view leaves 200
        // for the items.
        int emptySpace = (arrowWidth + margin) << 1;
        int x = 0;

        leftZoneX = 0;
        leftZoneEnd = arrowWidth;
        rightZoneStart = w - arrowWidth;
        viewWidth = w;

        // items are placed right of the left arrow zone
        int start = leftZoneEnd;
        baseOffset = start;

        w -= emptySpace;

        Component[] nested = container.getChildren();
        for (int i = 0; i < nested.length; ++i)
        {
            Component item = nested[i];
            ((CheckableListItem)item).checkable = false;
            int nestedHeight = item.measure(w, w, h);
            int nestedWidth = item.width;
            if (nestedHeight > iconHeight)
                iconHeight = nestedHeight;

            item.x = x + start;
            item.y = 0;

            int oldX = x;
            x += (nestedWidth + margin);

            // Shifts the scroll offset so the selected item lies inside the usable width. If the
            // item starts left of the view, the row moves right to its left edge; if it ends past
            // w, the row moves so that its end plus margin meets w. With items 90 wide, a margin
            // of 10 and w of 200, selecting the third item (spanning 200 to 300) gives an offset
            // of -100.
            if (i == selected )
            {
                if (oldX + offset < 0)
                    offset = -oldX;
                else
                if (x + offset > w)
                    offset = w - x;
                // The target follows the offset, so animate has nothing to catch up on after a
                // layout.
                scrollPos = offset;
            }
        }

        // Second pass, run once the row height is known: items shorter than the tallest move down
        // by half the difference when both bits of 0x30 are set in their layout, and by all of it
        // when only 0x20 is set.
        for (int i = 0; i < nested.length; ++i)
        {
            Component item = nested[i];
            if (iconHeight > item.height)
            {
                int anchor = item.getLayout();
                if ((anchor & 0x30) == 0x30)
                    item.y += ((iconHeight - item.height) / 2);
                else if ((anchor & 0x20) == 0x20)
                    item.y += (iconHeight - item.height);
            }
        }

        contentWidth = x;
        layoutHeight = iconHeight;
        layoutWidth = w + emptySpace;

        usableWidth = w;

        if (nested.length > 0)
            mode = 3;
        else
            mode = 0;

        // For an exclusive list with no focused item, selected is -1 and the focused item is left
        // as it was.
        if ((selected < nested.length) && (selected != -1))
        {
            focusedItem = nested[selected];
            selectedIndex = selected;
        }

        // Both arrows are centered vertically in the row.
        if (leftArrow != null)
        {
            leftArrowY = (layoutHeight - leftArrow.getHeight()) / 2;
        }
        if (rightArrow != null)
        {
            rightArrowY = (layoutHeight - rightArrow.getHeight()) / 2;
        }

    }


    /**
     * Style entry 135 gives the left arrow path and 134 the right one. A failed load leaves that
     * arrow null, so painting falls back to a triangle.
     */
    protected void loadArrowImages(AttributeSet style)
    {
        super.loadArrowImages(style);
        final String leftArrowPath = style.getString(135);
        if (leftArrowPath != null)
        {
            try
            { leftArrow = Constants.loadImage(leftArrowPath, this, true); }
            catch(IOException e){}
        }

        final String rightArrowPath = style.getString(134);
        if (rightArrowPath != null)
        {
            try
            { rightArrow = Constants.loadImage(rightArrowPath, this, true); }
            catch(IOException e){}
        }


    }

    protected void paintRows(ChildContainer container, Component[] children, int orgX, int orgY, int left, int right, int clipLeft, int clipTop, int clipWidth, int clipHeight, Graphics nativeGraphics)
    {
        int itemsLeft = orgX + (arrowWidth + margin);
        int innerLeft = left + (arrowWidth + margin);
        int innerRight = right - (arrowWidth + margin);
        // Items are drawn shifted by the scroll offset. When their total width exceeds the space
        // between the zones, the clip is narrowed to that space while they are drawn, so scrolled
        // items do not cover the arrows, and is then reset to the caller's clip.
        boolean scrolling = (contentWidth > innerRight - innerLeft);

        if (scrolling)
        {
            nativeGraphics.clipRect(itemsLeft, clipTop, innerRight - itemsLeft, clipHeight);
        }
        super.paintRows(container, children, orgX + offset, orgY, innerLeft, innerRight, clipLeft, clipTop, clipWidth, clipHeight, nativeGraphics);
        if (scrolling)
        {
            nativeGraphics.setClip(clipLeft, clipTop, clipWidth, clipHeight);
        }

        nativeGraphics.setColor(color);

        // The left arrow appears only when an item exists before the selected one. It is drawn
        // from the image, or without one as a triangle pointing left across the row's full height.
        if (selectedIndex > 0)
        {
            int arrowX = orgX + leftZoneX;
            Image arrowImage = null;
            int imageY = 0;

            if (arrowImage == null)
            {
                arrowImage = leftArrow;
                imageY = leftArrowY;
            }
            if (arrowImage != null)
            {
                nativeGraphics.drawImage(arrowImage, arrowX, orgY + imageY, Graphics.LEFT | Graphics.TOP);
            }
            else
            {
                nativeGraphics.fillTriangle(arrowX, orgY + layoutHeight / 2, arrowX + arrowWidth, orgY, arrowX + arrowWidth, orgY + layoutHeight);
            }
        }

        // The right arrow likewise needs an item after the selected one; its fallback triangle
        // points right.
        if (selectedIndex < (this.container.size() - 1))
        {
            int arrowX = orgX + rightZoneStart;
            if (rightArrow != null)
            {
                nativeGraphics.drawImage(rightArrow, arrowX, orgY + rightArrowY, Graphics.LEFT | Graphics.TOP);
            }
            else
            {
                nativeGraphics.fillTriangle(arrowX + arrowWidth, orgY + layoutHeight / 2, arrowX, orgY, arrowX, orgY + layoutHeight);
            }
        }
    }

    /**
     * Steps the selection one item left or right, deselecting the previously focused item and
     * selecting its neighbour in the list. Returns the new item, or null when the direction is
     * neither or the end of the row was reached.
     */
    protected Component moveSelection(int key, int direction)
    {
        ChoiceList container = (ChoiceList)this.container;
        Component[] items = this.container.getChildren();

        CheckableListItem selectedItem = null;
        CheckableListItem lastSelectedItem = (CheckableListItem) focusedItem;

        int newIndex = selectedIndex;
        // Without a focused item, the starting point comes from the list: the focused index for
        // exclusive lists (the first item when there is none), otherwise the selected index.
        if (lastSelectedItem == null)
        {
            newIndex = container.getSelectedIndex();
            if (container.getChoiceType() == 2)
            {
                newIndex = container.getFocusedIndex();
                if(newIndex == -1) newIndex = 0;
            }
            selectedIndex = newIndex;
            lastSelectedItem = (CheckableListItem)items[newIndex];
            focusedItem = lastSelectedItem;
        }

        if ((direction == Canvas.LEFT) && (selectedIndex > 0))
        {
            lastSelectedItem.setSelected(false);

            Component next = items[--newIndex];
            selectedItem = (CheckableListItem) next;
            container.setSelected(newIndex, true);

            // Inside a Form the list is also invalidated so that it redraws after the change.
            if (getScreen() instanceof Form)
            {
                container.invalidate();
            }

        }
        else if ((direction == Canvas.RIGHT) && (newIndex < (items.length - 1)))
        {
            lastSelectedItem.setSelected(false);

            Component next = items[++newIndex];
            selectedItem = (CheckableListItem) next;
            container.setSelected(newIndex, true);

            if (getScreen() instanceof Form)
            {
                container.invalidate();
            }

        }

        selectedIndex = newIndex;
        return selectedItem;
    }

    /**
     * While a drag that began on a scrollable row is active, moves the row by the pointer's travel
     * since the last event. The result is clamped so the row's left end never goes right of 0 and
     * its right end never goes left of usableWidth. Example: with contentWidth 300, usableWidth
     * 200 and offset -20, a 100-pixel drag to the left gives -120, which is clamped to -100.
     */
    public boolean handleDrag(int x, int y)
    {
        if (dragging && (contentWidth > layoutWidth))
        {
            int dx = x - dragStartX;
            int newPos = offset + dx;

            if (newPos + contentWidth < usableWidth)
            {
                newPos = usableWidth - contentWidth;
            }
            else if (newPos > 0)
            {
                newPos = 0;
            }
            offset = newPos;
            // Setting the target as well stops animate from pulling the row back.
            scrollPos = newPos;

            // Each event measures from the previous one, so the moves add up.
            dragStartX = x;
            return true;
        }
        return super.handleDrag(x, y);
    }

    public boolean handlePress(int x, int y)
    {
        if (container.contains(x, y))
        {
            if (contentWidth > layoutWidth)
            {
                dragging = true;
                dragStartX = x;
            }
            pressedIndex = -1;
            int index = selectedIndex;
            int itemCount = container.size();
            boolean exclusive = (((ChoiceList)container).getChoiceType() == 2);

            // In the left zone an exclusive list only marks the press, so handleRelease can page
            // the row. Other lists move to the previous item, wrapping from the first item to the
            // last.
            if ((x >= leftZoneX) && (x <= leftZoneEnd))
            {
                if (exclusive)
                {
                    pressedIndex = 0;
                    return true;
                }
                else
                {
                    if (--index < 0)
                        index = itemCount - 1;
                }
            }
            else if ((x >= rightZoneStart) && (x <= viewWidth))
            {
                // In the right zone exclusive lists mark the press in the same way; other lists
                // move to the next item, wrapping to the first.
                if (exclusive)
                {
                    pressedIndex = 0;
                    return true;
                }
                else
                {
                    if (++index >= itemCount)
                        index = 0;
                }
            }
            else
            {
                // Between the zones, x is turned into row coordinates by removing the scroll
                // offset, and the first item whose span holds it is chosen. A press on a gap keeps
                // the current index.
                x -= offset;

                for (int i = 0; i < itemCount; i++)
                {
                    Component candidate = container.get(i);
                    if ((x >= candidate.x) && (x <= (candidate.x + candidate.width)))
                    {
                        index = i;
                        break;
                    }
                }
            }


            // Only a press that picks a different item is consumed here; a press on the current
            // item, and any press outside the container, go on to the superclass.
            if (index != selectedIndex)
            {
                pressedIndex = index;
                select(container.get(index));
                return true;
            }
            else
            {
                pressedIndex = -1;
            }
        }
        else
        {
            dragging = false;
        }
        return super.handlePress(x, y);
    }

    /**
     * Finds the item under a position measured from the start of the usable area; subtracting
     * offset minus baseOffset turns that position into row coordinates. Returns null over a gap or
     * past the end of the row.
     */
    private Component itemAt(int x)
    {
        int xo = x - (offset - baseOffset);
        int n = container.size();
        for(int i = 0; i < n; i++)
        {
            Component c = container.get(i);
            if((xo >= c.x) && (xo <= (c.x + c.width)))
            { return c; }
        }
        return null;
    }

    public boolean handleRelease(int x, int y)
    {
        // A local copy is kept because the field is reset below, while its old value still picks
        // the item.
        int pressedIndex = this.pressedIndex;
        if (pressedIndex == -1)
        {
            return super.handleRelease(x, y);
        }

        if (!container.contains(x, y))
        {
            this.pressedIndex = -1;
            return false;
        }

        boolean exclusive = ((ChoiceList)container).getChoiceType() == 2;

        if ((x >= rightZoneStart) && (x <= viewWidth))
        {
            if (exclusive)
            {
                // Paging right in an exclusive list happens only while the row extends past the
                // usable width. It sets just the target, and animate then scrolls there.
                if(scrollPos + contentWidth > usableWidth)
                {
                    //check how far the very last element is visible
                    Component c = itemAt(usableWidth);
                    int offsetToCue = 0;
                    //now find the following element and count the difference to the current offset
                    if(c != null)
                    {
                        // Aims to bring the item cut by the right edge to the left edge, but
                        // always moves at least half the usable width and never past the row's
                        // end. Example: with baseOffset 10, usableWidth 200, scrollPos 0,
                        // contentWidth 500 and items at 10, 110 and 210, itemAt(200) finds the
                        // item at 210. The target becomes -200, a move of 200, which is kept
                        // because it exceeds 100.
                        offsetToCue = baseOffset - c.x;
                        if(scrollPos - offsetToCue < usableWidth / 2)
                        { offsetToCue = scrollPos - usableWidth / 2; }
                    }
                    else
                    { offsetToCue = scrollPos - usableWidth / 2; }
                    if(offsetToCue + contentWidth < usableWidth)
                    { offsetToCue = usableWidth - contentWidth; }
                    scrollPos = offsetToCue;
                    return true;
                }
                return true;
            }
        }
        else if ((x <= leftZoneEnd) && (x >= leftZoneX) && exclusive)
        {
            // Paging left mirrors this while the row is scrolled at all: the item at the left edge
            // is brought to end at the right edge, moving at least half the usable width and
            // stopping at 0.
            if(scrollPos < 0)
            {
                //check which element is visible as a first one
                Component c = itemAt(0);
                int offsetToCue;
                //now find the previous element and count the difference to the current offset
                if(c != null)
                {
                    offsetToCue = baseOffset + usableWidth - c.width - c.x;
                    if(offsetToCue - scrollPos < usableWidth / 2)
                    { offsetToCue = scrollPos + usableWidth / 2; }
                }
                else
                { offsetToCue = scrollPos + usableWidth / 2; }

                if(offsetToCue > 0)
                { offsetToCue = 0; }
                scrollPos = offsetToCue;
                return true;
            }
            return true;
        }

        // Otherwise the press chose an item, which becomes focused and is scrolled into view. An
        // exclusive list toggles it; other lists deselect the previous focus and set the chosen
        // item's selection to the opposite of its current state.
        this.pressedIndex = -1;
        CheckableListItem selectedItem = (CheckableListItem)focusedItem;
        ChoiceList c = (ChoiceList)container;

        if (!exclusive)
        {
            selectedItem.setSelected(false);
        }

        CheckableListItem item = (CheckableListItem)container.get(pressedIndex);

        focusedItem = item;
        makeVisible(item);
        container.updateItem(pressedIndex, item, 0);

        if (exclusive)
        {
            item.toggle();
        }
        else
        {
            c.setSelected(pressedIndex, !item.selected);
        }
        container.invalidate();
        return true;
    }

    protected void loadState(AttributeSet style)
    {
        super.loadState(style);
    }

    public void setup(AttributeSet style, int state)
    {
        super.setup(style, state);
    }

    /**
     * layout and the input handlers cast the container to ChoiceList, so nothing else is
     * accepted.
     */
    protected boolean acceptsItem(Component comp, AttributeSet style)
    {
        return comp instanceof ChoiceList;
    }

    /**
     * Moves the painted offset toward the scrollPos target by a third of the remaining distance,
     * at least 2 pixels, without overshooting. It then calls itself with lastTime until the two
     * match, so the whole move finishes within one call, with super.animate run at each step.
     * Example: from 0 toward -200 the steps are 66, 44, 30 and so on.
     */
    public void animate(long time, DirtyArea bb)
    {
        super.animate(time, bb);
        int targetPos = scrollPos;

        // This local shadows the field: it holds the current offset, while the field's value was
        // already saved as targetPos.
        int scrollPos = offset;

        if (targetPos != scrollPos)
        {
            int step = Math.abs(targetPos - scrollPos) / 3;
            if (step < 2)
                step = 2;
            if (targetPos < scrollPos)
            {
                scrollPos -= step;
                if (scrollPos < targetPos)
                    scrollPos = targetPos;
            }
            else
            {
                scrollPos += step;
                if (scrollPos > targetPos)
                    scrollPos = targetPos;
            }

            offset = scrollPos;
            animate(lastTime, bb);
        }
    }

}
