/*
 * Declares the operations callers use to drive the service. They cover node lookup and ordering,
 * alert levels, item state, chat, sign-in and registration, and listener and callback
 * registration. They also cover location, pausing, reset, and access to the config and the
 * session. Apart from the reorderNodes contract, the meaning of each result, such as the String
 * returned by signIn and registerAccount, is left to implementations.
 */
package unnamed;

public abstract interface Controller
{
  public abstract void handleEvent(ServiceProvider provider, Vector3 position, Object[] args, ValueProvider values);

  public abstract Descriptor[] getNodes();

  public abstract Descriptor findNode(long id);

  /**
   * Gives the listed children of node (of the root for null) the sort codes at the same index.
   */
  public abstract void reorderNodes(Descriptor node, long[] ids, short[] codes);

  public abstract StatusReport getPluginState();

  public abstract void setAlertLevel(Descriptor node, byte level, boolean sync);

  public abstract void markItemRead(Item item);

  public abstract void markNodeChecked(Descriptor node);

  public abstract void sendChatText(Item item, String text);

  public abstract String signIn(String email, String password);

  public abstract String registerAccount(String email, String password, String firstName, String lastName, byte gender, int birthYear);

  public abstract void setItemPinned(Item item, boolean pinned);

  /**
   * A callback is attached for one node but detached by the callback alone, so detaching needs no
   * node.
   */
  public abstract void attachCallback(Callback callback, Descriptor node);

  public abstract void detachCallback(Callback callback);

  /**
   * Sorting listeners follow the same rule: they are bound to a node when attached and removed by
   * the listener alone.
   */
  public abstract void attachSortingListener(SortingListener listener, Descriptor node);

  public abstract void detachSortingListener(SortingListener listener);

  public abstract void addListener(ServiceListener listener);

  public abstract void removeListener(ServiceListener listener);

  public abstract void addObserver(StatusListener listener);

  public abstract void removeObserver(StatusListener listener);

  public abstract void setItemChatBlocked(Item item, boolean blocked);

  public abstract Vector3 getCurrentLocation();

  public abstract byte getItemState(Item item);

  public abstract void setAppPaused(boolean paused);

  public abstract void setNodeScope(Descriptor node, int scopeIndex);

  public abstract String getActionUrl(Item item, AbstractEntry action);

  public abstract void reset();

  public abstract ItemFactory getConfig();

  public abstract ChannelStore getSession();
}
