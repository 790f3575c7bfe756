/*
 * A TypedField holding a short value with type code 6. Serialization runs the superclass part
 * first and then the codec's short-field step, in the same order for reading and writing.
 */
package unnamed;

import java.io.IOException;

public class ShortField
  extends TypedField
{

  private short value;

  public ShortField()
  {
  }

  public ShortField( short key, short value )
  {
    super( key );
    this.value = value;
  }

  /**
   * Reads this packet from the given input.
   */

  public void readFrom( StreamCodec2 codec )
    throws IOException
  {
    super.readFrom( codec );
    codec.readShortField( this );
  }

  /**
   * Writes this packet to the given output.
   */

  public void writeTo( StreamCodec2 codec ) throws IOException
  {
    super.writeTo( codec );
    codec.writeShortField( this );
  }


  public short getValue()
  {
    return this.value;
  }

  public void setValue( short value )
  {
    this.value = value;
  }

  public boolean matches( TypedField field )
  {
    // Equal only when hasSameType holds and the short values are equal.
    return ( ( hasSameType( field ) ) && ( ( ShortField ) field ).value == this.value );
  }

  public void assign( TypedField field )
  {
    // The argument must be a ShortField, or the cast throws ClassCastException.
    this.value = ( ( ShortField ) field ).value;
  }

  public byte getType()
  {
    return 6;
  }
  public String getTypeName()
  {
    // The value as a decimal string, so 5 gives "5".
    return "" + this.value;
  }

  public TypedField copy()
  {
    // The copy keeps the same key and value.
    return new ShortField( this.getKey(), this.value );
  }
}
