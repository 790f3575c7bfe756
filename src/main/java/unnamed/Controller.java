package unnamed;

/**
 * The contract a controller offers: event handling, Descriptor nodes, Item entries, listener
 * registration, plugin status and session access.
 */
public abstract interface Controller
{
  public abstract void handleEvent(ServiceProvider provider, Vector3 position, Object[] args, ValueProvider values);

  public abstract Descriptor[] getNodes();

  public abstract Descriptor findNode(long id);

  /**
   * Writes into caller-supplied arrays and returns nothing.
   */
  public abstract void fillIds(Descriptor node, long[] ids, short[] types);

  public abstract StatusReport getPluginState();

  public abstract void setNodeFlag(Descriptor node, byte flag, boolean value);

  public abstract void removeItem(Item item);

  public abstract void removeNode(Descriptor node);

  public abstract void setItemName(Item item, String name);

  public abstract String formatLabel(String first, String second);

  public abstract String formatFullLabel(String first, String second, String third, String fourth, byte flag, int value);

  public abstract void setItemVisible(Item item, boolean visible);

  public abstract void attachNode(Callback callback, Descriptor node);

  public abstract void addGroup(Callback callback);

  public abstract void linkNode(SortingListener listener, Descriptor node);

  public abstract void addLink(SortingListener listener);

  /**
   * Each add method here has a matching remove method that detaches the same listener or observer.
   */
  public abstract void addListener(ServiceListener listener);

  public abstract void removeListener(ServiceListener listener);

  public abstract void addObserver(StatusListener listener);

  public abstract void removeObserver(StatusListener listener);

  public abstract void setItemEnabled(Item item, boolean enabled);

  public abstract Vector3 getSelection();

  public abstract byte getItemState(Item item);

  public abstract void setBusy(boolean busy);

  public abstract void setNodeIndex(Descriptor node, int index);

  public abstract String getItemLabel(Item item, AbstractEntry entry);

  public abstract void reset();

  public abstract ItemFactory getConfig();

  public abstract ChannelStore getSession();
}
