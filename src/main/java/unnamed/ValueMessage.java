/*
 * TypedField of type 5 that holds one byte value under a short key. Reading and writing run the
 * superclass part before the codec's value step, so on the wire the superclass data comes before
 * the value.
 */
package unnamed;

import java.io.IOException;

public class ValueMessage extends TypedField
{
  private byte value;

  public ValueMessage()
  {
  }

  public ValueMessage(short key, byte newValue)
  {
    super(key);
    this.value = newValue;
  }

  public void readFrom(StreamCodec2 codec) throws IOException {
    super.readFrom(codec);
    codec.readValueMessage(this);
  }

  public void writeTo(StreamCodec2 codec) throws IOException {
    super.writeTo(codec);
    codec.writeValueMessage(this);
  }

  public byte getValue()
  {
    return this.value;
  }

  public void setValue(byte value) {
    this.value = value;
  }

  public boolean matches(TypedField other) {
    // The cast runs only once hasSameType has succeeded.
    return (hasSameType(other)) && (((ValueMessage)other).value == this.value);
  }

  public void assign(TypedField o) {
    // The cast is unchecked, so passing anything other than a ValueMessage throws
    // ClassCastException.
    this.value = ((ValueMessage)o).value;
  }

  public byte getType() {
    return 5;
  }

  public String getTypeName() {
    // Returns the value as decimal text, so 7 gives "7" and -1 gives "-1".
    return "" + this.value;
  }

  public TypedField copy() {
    return new ValueMessage(getKey(), this.value);
  }
}
