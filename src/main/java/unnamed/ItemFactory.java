/*
 * Supplies icons looked up by a string value and builds map images for items.
 */
package unnamed;

public interface ItemFactory
{
  ObservableValue getIcon(String value);
  MapImage createImage(Item item, int labelName, int allowedLength, ValueObserver label);
}
