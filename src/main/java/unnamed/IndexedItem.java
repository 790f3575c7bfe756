/*
 * Pairs a Service with an int index in two public, mutable fields.
 */
package unnamed;

class IndexedItem
{
  public int index;
  public Service item;

  public IndexedItem(int index, Service item)
  {
    this.index = index;
    this.item = item;
  }
}
