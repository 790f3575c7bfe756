/*
 * Pairs a type byte with a string value, both set by the constructor and exposed only through
 * getters.
 */
package unnamed;

public class TypedValue
{
  private byte type;
  private String value;

  public TypedValue(byte type, String value)
  {
    this.type = type;
    this.value = value;
  }

  public byte getType()
  {
    return type;
  }

  public String getValue()
  {
    return value;
  }
}
