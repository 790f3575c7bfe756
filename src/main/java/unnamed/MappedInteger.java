/*
 * Wraps an int that is either used as is or, when mapped, is turned into a colour through the
 * global DeckCanvas on each read.
 */
package unnamed;

public class MappedInteger
{

  private int rawValue;
  private boolean mapped;
  /**
   * Filled on the first getBoxedValue call and then reused, so a later change of Constants.canvas
   * does not show in it.
   */
  private transient Integer cachedValue;

  public MappedInteger( int value, boolean mapped )
  {
    this.rawValue = value;
    this.mapped = mapped;
  }

  public Integer getBoxedValue()
  {
    if ( this.cachedValue == null )
    {
      this.cachedValue = new Integer( getValue() );
    }
    return this.cachedValue;
  }

  public int getValue()
  {
    if (!this.mapped)
    {
      return rawValue;
    }
    // The value -1 passes through unmapped, even when no canvas is set.
    if ( this.rawValue == -1 )
    {
      return -1;
    }
    DeckCanvas canvas = Constants.canvas;
    if ( canvas != null )
    {
      return canvas.getColor( this.rawValue );
    }
    // Reached only for a mapped value other than -1 while no canvas is set.
    throw new IllegalStateException();
  }

  public String toString()
  {
    try
    {
      return Integer.toHexString( getValue() );
    }
    catch ( IllegalStateException e )
    {
      // Falls back to Object's text when the value cannot be mapped yet.
      return super.toString();
    }
  }

  public MappedInteger()
  {
  }

}
