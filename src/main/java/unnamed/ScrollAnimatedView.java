package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * After showing or a pending layout, the content slides from offset contentHeight up to 0, taking
 * at most duration milliseconds.
 */
public class ScrollAnimatedView extends ContainerView
{
  private int scrollOffset;
  private boolean finished;
  private int maxStep = -1;
  private int minStep = 2;
  /**
   * duration is 1600 ms, and -1 removes the time limit. maxStep -1 means no cap. minStep is the
   * least movement per paint.
   */
  private int duration = 3200 / 2;
  private long startTime;
  
  public void animate(long paintTime, DirtyArea boundary)
  {
    super.animate(paintTime, boundary);
      
    if (!finished)
    {
      // The target offset is always 0.
      int maxScroll = 0;
      
      // Calculate the next scroll step.
      int newScroll = nextScrollStep(scrollOffset, maxScroll, paintTime, contentHeight);
      
      // Extend boundary around to include current scroll location.
      container.addDirtyRegion(boundary, -2,
                             newScroll - 2,
                             container.getWidth()  + 4,
                             container.getHeight() - newScroll + 4);
      
      scrollOffset = newScroll;
      // Once 0 is reached, later paints do no scrolling work.
      if (scrollOffset == maxScroll)
      {
        finished = true;
      }
    }
  }

  
  /**
   *  Calculates the next Y offset for scrolling.  The default
   *  implementation uses a ease-out algorithm.
   *
   *  @param  curVal    the current scroll offset
   *  @param  desVal    the desired scroll offset
   *  @param  time      the current time in milliseconds
   *  @param  distance  the total distance to scroll
   *  @return the next scroll offset
   */
  protected int nextScrollStep(int curVal, int desVal, long time, int distance)
  {
    boolean reverse = desVal < curVal;
    boolean decreasing = curVal > 0 || desVal > 0;
      
    int delta = 0;
    if (decreasing)
    {
      // Ease-out: each step covers a third of the remaining offset, but at least minStep. Example:
      // 90 goes to 60, and 4 goes to 2 and then 0.
      delta = Math.max(minStep, curVal / 3);
    }
    else
    {
      delta = Math.max(minStep, -curVal / 3);
    }
    if (maxStep != -1 && delta > maxStep)
    {
      delta = maxStep;
    }
    
    int nextVal = 0;
    if (reverse)
    {
      nextVal = curVal - delta;
      if (nextVal < desVal)
      {
        nextVal = desVal;
      }
    }
    else
    {
      nextVal = curVal + delta;
      if (nextVal > desVal)
      {
        nextVal = desVal;
      }
    }
    
    if (duration != -1)
    {
      long elapsed = time - startTime;
      if (elapsed > duration)
      {
        // No more scrolling.
        return desVal;
      }
      // The time limit also bounds the offset. Example: distance 300 at 800 of 1600 ms gives
      // timeBelow 150, so a reverse scroll shows an offset of at most 150.
      int timeBelow = (int)(elapsed * distance / duration);
      if (reverse)
      {
        if (distance - timeBelow < nextVal)
        {
          nextVal = distance - timeBelow;
        }
      }
      else
      {
        if (timeBelow - distance > nextVal)
        {
          nextVal = timeBelow - distance;
        }
      }
    }
    
    return nextVal;
  }
  
  /**
   *  Initializes the scrolling of a view.  Sets the initial scroll offset
   *  to the content height and records the start time.
   *
   *  @see #showNotify()
   *  @see #layoutChild(Component,int,int,int)
   */
  protected void startScroll()
  {
    scrollOffset = contentHeight;
    scrollPending = false;
    finished = false;
    startTime = System.currentTimeMillis();
  }

  /**
   *  Begins animation if there is content to scroll.
   *
   *  @see #startScroll()
   */
  public void showNotify()
  {
    super.showNotify();
    
    // Content of height 0 is not animated.
    if (contentHeight != 0)
    {
      startScroll();
    }
  }

  /**
   *  Lays out the child by calling the superclass and then starts
   *  scrolling if a scroll is pending.
   *
   *  @see #startScroll()
   */
  protected void layoutChild(Component childItem, int left, int maxWidth, int maxHeight)
  {
    super.layoutChild(childItem, left, maxWidth, maxHeight);
    
    if (scrollPending)
    {
      startScroll();
    }
  }
  
  /**
   *  Paints the contents of a scrolling container.  Sets up some clipping
   *  for safety, then calls the paint routine for the parent class in
   *  a translated offset.
   *
   *  @param  cc  the child container
   *  @param  items the child contents
   *  @param  x the left side of the area to draw
   *  @param  y the top side of the area to draw
   *  @param  left  the left bound of the content
   *  @param  right the right bound of the content
   *  @param  clipLeft  the left clip value
   *  @param  clipTop the top clip value
   *  @param  clipWidth the width of the clip
   *  @param  clipHeight  the height of the clip
   *  @param  g   the graphics object to use for drawing
   */
  protected void paintRows(ChildContainer cc, Component items[],
      int x, int y, int left, int right,
      int clipLeft, int clipTop, int clipWidth, int clipHeight,
      Graphics g)
  {
    // When offset, content is clipped to its box plus a 1-pixel margin and drawn shifted down by
    // the offset. The clip passed in is restored afterwards.
    boolean clipSaved = scrollOffset != 0;
    if (clipSaved)
    {
      g.clipRect(x - 1, y - 1, right - left + 2, contentHeight + 2);
      y += scrollOffset;
      g.clipRect(clipLeft, y - 2, clipWidth, contentHeight - scrollOffset + 4);
    }
    
    super.paintRows(cc, items, x, y, left,
                              right, clipLeft, clipTop,
                              clipWidth, clipHeight,
                              g);
    
    if (clipSaved)
    {
      g.setClip(clipLeft, clipTop, clipWidth, clipHeight);
    }
  }

  
  public void paintWidget(Widget widget, int width, int height, int boxX, int boxY, Graphics g)
  {
    int t = scrollOffset;
    // Background and border are stretched by the offset so they cover the shifted content.
    super.paintWidget(widget, width, height  + t, boxX, boxY - t, g);
  }
  
  public void paintBorder(BorderBase borderBase, int width, int height, int boxX, int boxY, Graphics g)
  {
    int t = scrollOffset;
    super.paintBorder(borderBase, width, height + t, boxX, boxY - t, g);
  }
  
  protected void applyStyle(AttributeSet style)
  {
    super.applyStyle(style);
  }
}
