/*
 * Lays out a container's children left to right in rows that wrap at the available width, then
 * shifts each row sideways and each item vertically within its row. layoutChild runs the
 * superclass layout first and then lays out every child of the container. layoutRows tracks the
 * current row's start index, x position and tallest height, and closes each row through alignRow.
 * At the end it stores contentWidth as the widest row and contentHeight as the total height.
 */
package unnamed;

public class ContainerRowView extends ContainerView
{
 
  protected void layoutChild(Component childItem, int left, int maxWidth, int maxHeight)
  {
    super.layoutChild(childItem, left, maxWidth, maxHeight);
    layoutRows(container.getChildren(), left, maxWidth, maxHeight);
  }
  
	// Places the items in rows no wider than maxWidth and aligns each row.
	public void layoutRows(Component items[], int left, int maxWidth, int maxHeight)
	{
		int x = 0;
		int y = 0;
		int currentRowHeight = 0;
		int rowStart = 0;
		int maxRowWidth = 0;
		for (int i = 0; i < items.length; i++)
		{
			Component item = items[i];
			int itemLayout = item.getLayout();
			// Bit 0x100 forces a break before the item, and so does an item whose minimum width
			// would not fit after x. Example: with maxWidth 100, x 80 and minWidth 40, the row of
			// width 80 is closed first.
			if ((itemLayout & 0x100) == 256
        || x + item.getMinWidth() > maxWidth)
			{
				if (currentRowHeight != 0)
				{
					alignRow(items, rowStart, i - 1, x, currentRowHeight, maxWidth);
					y += currentRowHeight + rowSpacing;
					currentRowHeight = 0;
				}
				if (x > maxRowWidth)
				{
					maxRowWidth = x;
				}
				x = 0;
				rowStart = i;
			}
			item.x = x;
			item.y = y;
      // An item wider than the whole row is measured again against the width left from x.
      if (item.layoutWidth > maxWidth)
      {
         item.measure(maxWidth - x, maxWidth - x, maxHeight);
      }
			x += item.layoutWidth;
			if (item.layoutHeight > currentRowHeight)
			{
				currentRowHeight = item.layoutHeight;
			}
			// A row closes after an item that fills the width, has bit 0x200 or is the last one,
			// and after every item when vertical is set.
			if (x >= maxWidth
        || (itemLayout & 0x200) == 512 || vertical
        || i == items.length - 1)
			{
				if (currentRowHeight != 0)
				{
					alignRow(items, rowStart, i, x, currentRowHeight, maxWidth);
					// rowSpacing is added after every closed row, including the last, so
					// contentHeight includes one trailing gap.
					y += currentRowHeight + rowSpacing;
					currentRowHeight = 0;
				}
				if (x > maxRowWidth)
				{
					maxRowWidth = x;
				}
				x = 0;
				rowStart = i + 1;
			}
		}

		if (x != 0)
		{
			System.out.println((new StringBuffer("Midp2ContainerView: currentRowHeight=")).append(currentRowHeight).append(", x=").append(x).append(", maxRowWidth=").append(maxRowWidth).toString());
			if (currentRowHeight != 0)
			{
				alignRow(items, rowStart, items.length - 1, x, currentRowHeight, maxWidth);
				y += currentRowHeight;
			}
			if (x > maxRowWidth)
			{
				maxRowWidth = x;
			}
		}
		contentHeight = y;
		contentWidth = maxRowWidth;
	}

	/**
	 * Shifts items start..end by half the spare width when centered, or by all of it when right
	 * aligned. Example: availWidth 100, rowWidth 80 and centered give a shift of 10.
	 */
	private void alignRow(Component items[], int start, int end, int rowWidth, int rowHeight, int availWidth)
	{
		int rowShift = 0;
		if (centered)
		{
			rowShift = (availWidth - rowWidth) / 2;
		}
		else if (rightAligned)
		{
			rowShift = availWidth - rowWidth;
		}
		for (int j = start; j <= end; j++)
		{
			Component item = items[j];
			int disposition = item.getLayout();
			// Both bits of 0x30 centre the item vertically in the row, 0x20 alone puts it at the
			// row bottom, and otherwise it stays at the top.
			if ((disposition & 0x30) == 48)
			{
				item.y += (rowHeight - item.layoutHeight) / 2;
			}
			else if ((disposition & 0x20) == 32)
			{
				item.y += rowHeight - item.layoutHeight;
			}
			item.x += rowShift;
			// Bit 2 on the last item of the row moves that item to the right edge, replacing the
			// row shift for it.
			if (j == end && (disposition & 2) == 2)
			{
				item.x = availWidth - item.layoutWidth;
			}
		}

	}
  
}
