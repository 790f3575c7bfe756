/*
 * Callback for channel changes: item changes, field updates and removals with the item's index and
 * an update flag, plus the channel's active state.
 */
package unnamed;

public abstract interface ChannelListener
{
  public abstract void onItemChanged(ChannelItem item, int index, boolean update);

  public abstract void onItemsUpdated(FieldList fields, ChannelItem item, int index, boolean update);

  public abstract void onItemRemoved(ChannelItem item, int index, boolean update);

  public abstract void onStateChanged(Channel channel, boolean active);
}
