package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Vertical scroll indicator. It also handles taps and holds to move the scroller.
 */
public class ScrollBarItem extends Component
{
	protected int barWidth;
	protected int scrollMode;
	protected int barOffset;
	protected int barLength;
	protected int viewport;
	protected int color;
	protected boolean pressed;
	protected boolean scrollable;
	protected boolean canOverscroll;
	private boolean pointerInside;
	private int viewSize;
	private int totalSize;
	private boolean dragging;

	/**
	 *  Creates a scroll bar with an explicit style
	 *
	 *  @param  style the style
	 */
	public ScrollBarItem(AttributeSet style)
	{
		super(style);
		barWidth = 2;
		scrollMode = 2;
		canOverscroll = true;
	}

	/**
	 *  Creates a scroll bar with the default style
	 */
	public ScrollBarItem()
	{
		barWidth = 2;
		scrollMode = 2;
		canOverscroll = true;
	}
  
  /**
   *  Performs layout of the scroll bar.  The bar offset and length
   *  depend on the scroll mode: mode 1 uses the item index and count,
   *  mode 0 the content offset and size, and any other mode the scroll
   *  position.
   *  @param  x the value passed on when the bar is laid out again
   *  @param  viewSize  the visible size
   *  @param  totalSize the total size of the scrolled content
   *  @param  scrollPosition  the current scroll position
   *  @param  contentOffset the offset of the content
   *  @param  contentSize the size of the content
   *  @param  itemIndex the index of the current item, or -1
   *  @param  itemCount the number of items
   *  @return the width of the entire bar area, or 0 if no scrolling is needed
   */
  public int layoutScroll(int x, int viewSize, int totalSize, int scrollPosition, int contentOffset, int contentSize, int itemIndex, int itemCount)
  {
    this.totalSize = totalSize;
    this.viewSize = viewSize;
    // No bar when content fits or is empty. This also keeps the divisions by totalSize below from
    // seeing 0.
    if (viewSize >= totalSize || totalSize == 0)
    {
      scrollable = false;
      return 0;
    }
    int oldBarOffset = barOffset;
    int oldBarLength = barLength;
    scrollable = true;
    viewport = viewSize;
    if (scrollMode == 1 && itemIndex != -1)
    {
      // 8-bit fixed point. Example: viewSize 200 with 10 items gives ratio 5120, so index 3 yields
      // offset 60 and length 20.
      int ratio = (viewSize << 8) / itemCount;
      barOffset = (ratio * itemIndex) >>> 8;
      barLength = ratio >>> 8;
    }
    else if (scrollMode == 0 && contentSize != 0)
    {
      // Example: viewSize 100, totalSize 400, contentOffset 0, scrollPosition -200 and contentSize
      // 100 give offset 50 and length 25.
      barOffset = ((contentOffset - scrollPosition) * viewSize) / totalSize;
      barLength = (contentSize * viewSize) / totalSize;
    }
    else
    {
      // scrollPosition is negative when scrolled down. Example: -100 with viewSize 100 and
      // totalSize 400 gives offset 25 and length 25.
      barOffset = (-scrollPosition * viewSize) / totalSize;
      barLength = (viewSize * viewSize) / totalSize;
    }
    // Relayout happens only when inactive or when the viewport changed since the last call.
    if (!active || viewport != layoutHeight)
    {
      measure(x, x, viewSize);
    }
    layoutHeight = viewport;
    return layoutWidth;
  }

  public void resetScroll()
  {
      
  }
  
	/**
   *  Sets the size from the bar width and the viewport.
   */
	protected void layout(int firstLineWidth, int availWidth, int availHeight)
	{
		this.width = barWidth;
		// Height is the viewport minus margins, padding and borders.
		height = viewport - (marginTop + marginBottom + paddingTop + paddingBottom + getBorderTop() + getBorderBottom());
	}

  public void paint(int x, int y, int left, int right, Graphics g)
  {
    if (!scrollable)
    {
      return;
    }
    super.paint(x, y, left, right, g);
  }

	protected void paintClipped(int left, int top, int boxWidth, int boxHeight, Graphics g)
	{
		boolean clipped = false;
		int clipLeft = 0;
		int clipTop = 0;
		int clipWidth = 0;
		int clipHeight = 0;
		// Clipping is added only when the bar would run past the track's height.
		if (barOffset + barLength > height)
		{
			clipped = true;
			clipLeft = g.getClipX();
			clipTop = g.getClipY();
			clipWidth = g.getClipWidth();
			clipHeight = g.getClipHeight();
			g.clipRect(clipLeft, top, clipWidth, height);
		}
		g.setColor(color);
		g.fillRect(left, top + barOffset, barWidth, barLength);
		if (clipped)
		{
			g.setClip(clipLeft, clipTop, clipWidth, clipHeight);
		}
	}

  protected String getTypeName()
	{
		return "scrollbar";
	}

  public void readStyle(AttributeSet style)
  {
    super.readStyle(style);
    
    // Missing style keys leave width, colour and mode unchanged.
    Integer i = style.getInteger(119);
    if (i != null)
    {
      barWidth = i.intValue();
    }
    
    Integer paintColor = style.getInteger(120);
    if (paintColor != null)
    {
      color = paintColor.intValue();
    }
    
    Integer scrollmode = style.getInteger(123);
    if (scrollmode != null)
    {
      scrollMode = scrollmode.intValue();
    }
  }
  
  protected boolean pointerDragged(int x, int y)
  {
    // Cleared on every drag. It is set again only for a y inside the view and an x no further left
    // than the bar width, with canOverscroll off refusing it while scrollable.
    pointerInside = false;
    
    if (totalSize <= viewSize || y < 0 || y > viewSize)
    {
      return false;
    }
    
    if (x < 0)
    {
      if ((!canOverscroll && scrollable) || x < -layoutWidth)
      {
        return false;
      }
    }
    
    pointerInside = true;
    return true;
  }

  protected boolean pointerReleased(int x, int y)
  {
    if (totalSize <= viewSize)
    {
      return false;
    }
    
    // A tap above the bar scrolls half a page one way and a tap below scrolls half a page the
    // other. A release after a hold only consumes the event.
    if (pointerInside)
    {
      if (dragging)
      {
        dragging = false;
        return true;
      }
      int scroll = 0;
      
      if (y < barOffset)
      {
        scroll = scroller.pageSize / 2;
      }
      else if (y > barOffset  + barLength)
      {
        scroll = -(scroller.pageSize / 2);
      }
      
      if (scroll != 0)
      {
        scroller.scrollBy(scroll);
        return true;
      }
    }
    return false;
  }

  protected boolean pointerHeld(int x, int y)
  {
    dragging = false;
    if (totalSize <= viewSize)
    {
      return false;
    }
    
    if (pointerInside)
    {
      // Example: viewSize 100, totalSize 400 and y 30 give 120, clamped to 0..300, then
      // scrollTo(-120).
      int scroll = (y * totalSize) / viewSize;
      if (scroll < 0)
      {
        scroll = 0;
      }
      else if (scroll > totalSize - viewSize)
      {
        scroll = totalSize - viewSize;
      }
      scroller.scrollTo(-scroll, false);
      dragging = true;
      return true;
    }
    return false;
  }
}
