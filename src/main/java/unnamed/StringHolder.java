/*
 * A mutable holder of a single string value.
 */
package unnamed;

public interface StringHolder
{
  String getValue();
  void setValue(String value);
}
