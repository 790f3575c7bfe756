/*
 * Adapts a Component to a simpler custom-item model in which subclasses answer size queries, paint
 * into a clipped and translated area, and receive key and pointer callbacks. layout asks
 * widthForHeight, caps the result to the offered width, then asks heightForWidth, and calls
 * onSizeChanged when the size changes. Input methods clear eventConsumed, call the matching hook,
 * and pass the event to the superclass only if the hook left eventConsumed false and the item is
 * active. updateClip lets a subclass move its own visible region, and its result from resolveStyle
 * decides whether direction keys are offered to it first.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class CustomItemView extends Component
{
  private static final Font DEFAULT_FONT = Font.getDefaultFont();
  /**
   * Four slots, x, y, width and height, passed to updateClip and read back as the visible
   * rectangle.
   */
  private int[] clipState = new int[4];
  /**
   * Result of the last updateClip call from resolveStyle; keyPressed offers direction keys to
   * updateClip only when this is true.
   */
  private boolean clipHit;
  /**
   * Subclass hooks set this to true to keep the event from reaching the superclass; each input
   * method clears it before calling the hook.
   */
  protected boolean eventConsumed;
  /**
   * Clip size saved by paintClipped and passed on to updateClip.
   */
  private int clipWidth;
  private int clipHeight;
  /**
   * Last offered layout size, used so onSizeChanged is called only when the size differs.
   */
  private int cachedWidth;
  private int cachedHeight;

  protected CustomItemView(String name, AttributeSet style)
  {
    super(name, 0, 3, style);
    clipState = new int[4];
  }
  
  protected abstract int widthForHeight(int height);
  protected abstract int heightForWidth(int width);
  protected void onSizeChanged(int boxWidth, int boxHeight)
  {
  }
  protected abstract void paintContent(Graphics g, int width, int height);
  protected boolean updateClip(int direction, int childWidth, int childHeight, int[] coords)
  {
    return false;
  }
  protected void reset()
  {
  }
  protected void onKeyPress(int keyCode)
  {
  }
  protected void onPress(int x)
  {
  }
  protected void onKeyRelease(int keyCode)
  {
  }
  protected void onDrag(int pointX, int pointY)
  {
  }
  protected void onRelease(int pointX, int pointY)
  {
  }
  protected void onHeld(int pointX, int pointY)
  {
  }
  
  protected String getTypeName()
  {
    return "customitem";
  }

  protected void layout(int mode, int width, int height)
  {
    // onSizeChanged runs once for a new offered size and once more below if the width is capped.
    // Example: offered 100 by 50 with widthForHeight 120 stores preferredWidth 120, caps the width
    // to 100 and calls onSizeChanged(100, heightForWidth(100)).
    boolean cacheDirty = width != cachedWidth || height != cachedHeight;
    if (cacheDirty)
    {
      cachedWidth = width;
      cachedHeight = height;
      onSizeChanged(width, height);
      
      // Prevent double calls.
      cacheDirty = false;
    }
    
    // The preferred width is stored before it is limited to the available width.
    int prefWidth = widthForHeight(height);
    preferredWidth = prefWidth;
    
    if (prefWidth > width)
    {
      prefWidth = width;
      cacheDirty = true;
    }
    
    // Now we know the width, work out the height.
    int prefHeight = heightForWidth(prefWidth);
    preferredHeight = prefHeight;
    if (cacheDirty)
    {
      onSizeChanged(prefWidth, prefHeight);
    }
    
    // Let the parent container update the area when the item got smaller.
    if (this.height > prefHeight)
    {
      if (parent instanceof ChildContainer)
      {
        ChildContainer container = (ChildContainer)parent;
        
        container.updateArea(0, 0,
                         y,
                         prefWidth, prefHeight);
      }
    }
    
    // this.height must still hold the old height for the shrink check above, so these assignments
    // stay last.
    this.width = prefWidth;
    this.height = prefHeight;
  }
  
	/**
	 * Saves the current clip, intersects it with the item's own width and height rather than the
	 * box size, and moves the origin to the item's corner. It then sets black colour, solid stroke
	 * and the default font, and restores origin and clip after paintContent.
	 */
	protected void paintClipped(int x, int y, int boxWidth, int boxHeight, Graphics g)
	{
		int clipLeft = g.getClipX();
		int clipTop = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
		g.clipRect(x, y, this.width, this.height);
		g.translate(x, y);
		g.setColor(0);
		g.setStrokeStyle(0);
		g.setFont(DEFAULT_FONT);
		paintContent(g, this.width, this.height);
		g.translate(-x, -y);
		g.setClip(clipLeft, clipTop, clipWidth, clipHeight);
	}
  
	protected void applyStyle(AttributeSet parentStyle)
	{
		super.applyStyle(parentStyle);
		// reset runs after every style change so a subclass can drop state built from the old
		// style.
		reset();
	}
  
  protected AttributeSet resolveStyle(AttributeSet parent, int depth)
  {
    // Try to update the clipping.
    clipHit = updateClip(depth, clipWidth, clipHeight, clipState);
    
    return super.resolveStyle(parent, depth);
  }

  protected boolean keyPressed(int keyCode, int keyAction)
	{
		// A direction action is offered to updateClip only if it did not come from the matching
		// number key 2, 4, 8 or 6, and clipState is first reset to the whole item. When updateClip
		// returns true, its rectangle becomes the visible area and the key counts as handled.
		if (clipHit)
		{
			boolean refreshClip = false;
			if (keyAction == Canvas.UP)
			{
				if (keyCode != Canvas.KEY_NUM2)
				{
					refreshClip = true;
				}
			}
			else if (keyAction == Canvas.LEFT)
			{
				if (keyCode != Canvas.KEY_NUM4)
				{
					refreshClip = true;
				}
			}
			else if (keyAction == Canvas.DOWN)
			{
				if (keyCode != Canvas.KEY_NUM8)
				{
					refreshClip = true;
				}
			}
			else if (keyAction == Canvas.RIGHT)
			{
				if (keyCode != Canvas.KEY_NUM6)
				{
					refreshClip = true;
				}
			}
			if (refreshClip)
			{
				clipState[0] = 0;
				clipState[1] = 0;
				clipState[2] = this.width;
				clipState[3] = this.height;
				if (updateClip(keyAction, clipWidth, clipHeight, clipState))
				{
					visibleX = clipState[0];
					visibleY = clipState[1];
					visibleWidth = clipState[2];
					visibleHeight = clipState[3];
					return true;
				}
			}
		}
		eventConsumed = false;
		onKeyPress(keyCode);
		// When the hook consumed the key or the item is inactive, the key is reported as handled.
		if (!eventConsumed && active)
		{
			return super.keyPressed(keyCode, keyAction);
		}
		return true;
  }


	protected boolean keyReleased(int keyCode, int keyAction)
	{
		eventConsumed = false;
		onKeyRelease(keyCode);
		if (!eventConsumed && active)
		{
			return super.keyReleased(keyCode, keyAction);
		}
		return true;
	}
  
  protected boolean pointerPressed(int x, int y)
  {
    eventConsumed = false;
    // Only the raw x is passed, without the screenX offset the other pointer hooks apply.
    onPress(x);
    if (!eventConsumed && active)
    {
      return super.pointerPressed(x, y);
    }
    return true;
  }

	protected boolean pointerDragged(int x, int y)
	{
    if (!contains(x, y))
    {
      return false;
    }
    // Converts to item-local coordinates before calling the hook; points outside the item are not
    // handled.
    int newX = x - screenX;
    int newY = y - screenY;
    
    eventConsumed = false;
    onDrag(newX, newY);
    
    // Returns true when the hook consumed the event or the item is inactive; drag, release and
    // hold are never passed to the superclass here.
    return (eventConsumed || !active);
	}

	protected boolean pointerReleased(int x, int y)
	{
    if (!contains(x, y))
    {
      return false;
    }
    int newX = x - screenX;
    int newY = y - screenY;
    
    eventConsumed = false;
    onRelease(newX, newY);
    
    return (eventConsumed || !active);
	}

	protected boolean pointerHeld(int x, int y)
	{
    if (!contains(x, y))
    {
      return false;
    }
    int newX = x - screenX;
    int newY = y - screenY;
    
    eventConsumed = false;
    onHeld(newX, newY);
    
    return (eventConsumed || !active);
	}
  
  protected void hideNotify()
  {
    // If this runs during a hook call, the current event counts as consumed and is not passed to
    // the superclass.
    eventConsumed = true;
    super.hideNotify();
  }
  
  protected void setBounds(int x, int y, int boxWidth, int boxHeight)
  {
    // Intercept so that events are not passed down to the parent.
    eventConsumed = true;
    super.setBounds(x, y, boxWidth, boxHeight);
  }
}
