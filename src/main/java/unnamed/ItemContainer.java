package unnamed;

/**
 * Interface for items and item containers.
 */

public interface ItemContainer {

 /**
  * @return All the items contained in this container
  */
 public TreeNode[] getItems();

 /**
  * Add an Item
  */
 public void addItem(ItemContainerListener item);

 /**
  * Remove an item
  */
 public void removeItem(ItemContainerListener item);
}
