/*
 * Models a node in a tree of push channels that fills its children from a server response and
 * tells its registered MessageHandlers when it changes. Each node registers itself with the
 * session's ServiceManager when it is built. perform looks children up there by channel id, so a
 * channel seen again reuses the same node instead of getting a second one. Listeners are notified
 * after perform and on every setStatus. buildUrl builds a request URL from the session identity,
 * device id, an optional location and the user name.
 */
package unnamed;

import java.util.Vector;

public class ChannelNode extends AbstractStep implements TreeNode
{
  private long id;
  private String title;
  private ChannelNode[] children;
  /**
   * Holds MessageHandlers without duplicates. Every access locks on this Vector, and notifications
   * run while that lock is held.
   */
  private Vector listeners = new Vector();
  private String description = "";
  private String key;
  private long timestamp;
  /**
   * Chooses which id buildUrl sends: the timestamp when true, the id when false.
   */
  private boolean subscribed = false;
  private byte status = 0;

  /**
   * Registers the new node with the session's ServiceManager, which is how perform later finds it
   * again by id.
   */
  public ChannelNode(long id, String title, String key)
  {
    // Starts with an empty child array so getChildren never returns null before perform runs.
    this.children = (new ChannelNode[0]);
    this.id = id;
    this.title = title;
    this.key = key;
    ((ServiceManager) PushPluginController.getInstance().getSession()).putEntry(this);
  }
  
  public String getDescription()
  {
    return description;
  }

  public String getKey()
  {
    return key;
  }

  public String getTitle()
  {
    return title;
  }

  protected long getId()
  {
    return id;
  }

  /**
   * Adds a handler only once; a handler already present, compared by equals, is ignored.
   */
  public void addChild(MessageHandler handler)
  {
    synchronized (listeners)
    {
      if (listeners.contains(handler))
      {
        return;
      }
      listeners.addElement(handler);
    }
  }

  public void removeChild(MessageHandler handler)
  {
    synchronized (listeners)
    {
      listeners.removeElement(handler);
    }
  }

  /**
   * Replaces the children with the response's children list, reusing registered nodes by chan-id
   * and creating new ones otherwise, then notifies this node's listeners. Example: children with
   * ids 5 and 9, where 5 is already known, give the existing node 5 with its status reset to 0 and
   * a new node 9.
   */
  public void perform(JobQueue jobQueue, Response response) throws ProtocolException
  {
    description = response.getString("chan-desc");
    ResponseArray children = response.getArray("children");
    ChannelNode[] channels = new ChannelNode[children.size()];
    ServiceManager serviceManager = (ServiceManager) PushPluginController.getInstance().getSession();
    for (int i = 0; i < channels.length; i++)
    {
      Response child = children.get(i);
      long chanId = child.getLong("chan-id");
      ChannelNode channel = serviceManager.getEntry(chanId);
      if (channel != null)
      {
        channels[i] = channel;
        // Resetting the status also notifies the reused child's own listeners, before this node's
        // listeners hear of the new list.
        channel.setStatus((byte) 0);
      }
      else
      {
        // chan-icon-url becomes the new node's key, and the constructor registers the node so the
        // next perform reuses it.
        channel = new ChannelNode(chanId, child.getString("chan-name"), child.getString("chan-icon-url"));
        channels[i] = channel;
      }
    }
    // The new array is assigned whole, so a caller still holding the old array keeps seeing the
    // old list.
    this.children = (channels);
    notifyListeners();
  }

  /**
   * Calls handle on each listener in insertion order while holding the listeners lock, passing
   * this node.
   */
  private void notifyListeners()
  {
    synchronized (listeners)
    {
      for (int i = 0; i < listeners.size(); i++)
      {
        MessageHandler listener = (MessageHandler)listeners.elementAt(i);
        listener.handle(this);
      }
    }
  }

  public void setTimestamp(long timestamp)
  {
    this.timestamp = timestamp;
  }

  /**
   * Returns null unless the session identity is a two-element array with a non-empty first entry.
   * Otherwise it appends subscId or feedId, then deviceID, hashedNonce, sessionId, lat and lon
   * when a location is known, and traxUsername, each value as is. Example: unsubscribed with id 7
   * gives base?feedId=7&deviceID=...
   */
  public String buildUrl()
  {
    String[] identity = ((PushPluginController)PushPluginController.getInstance()).obtainSession();
    if (identity != null && identity.length == 2 && !"".equals(identity[0]))
    {
      String url = StringTable.getInstance().describeByte((byte) 24);
      if (subscribed)
      {
        url = new StringBuffer().append(url).append("?").append("subscId").append("=").append(this.timestamp).toString();
      }
      else
      {
        url = new StringBuffer().append(url).append("?").append("feedId").append("=").append(id).toString();
      }

      url = new StringBuffer().append(url).append("&").append("deviceID").append("=").append(((PushPluginController)PushPluginController.getInstance()).getConnectionInfo().getDeviceId()).toString();
      url = new StringBuffer().append(url).append("&").append("hashedNonce").append("=").append(identity[0]).toString();
      url = new StringBuffer().append(url).append("&").append("sessionId").append("=").append(identity[1]).toString();
      Vector3 loc = PushPluginController.getInstance().getCurrentLocation();
      // Latitude and longitude come from the location's x and y components and are left out when
      // no location is available.
      if (loc != null)
      {
        url = new StringBuffer().append(url).append("&").append("lat").append("=").append(loc.getXComponent()).toString();
        url = new StringBuffer().append(url).append("&").append("lon").append("=").append(loc.getYComponent()).toString();
      }
      url = new StringBuffer().append(url).append("&").append("traxUsername").append("=").append(((PushPluginController)PushPluginController.getInstance()).getUserName()).toString();
      return url;
    }
    return null;
  }
  
  /**
   * Returns the internal array itself, not a copy.
   */
  public TreeNode[] getChildren()
  {
    return children;
  }
  
  /**
   * Notifies listeners even when the value is unchanged.
   */
  public void setStatus(byte status)
  {
    this.status = status;
    notifyListeners();
  }

  public void setSubscribed(boolean subscribed)
  {
    // Changing the flag empties the child list; setting the same value keeps the children.
    if (this.subscribed != subscribed)
    {
      children = new ChannelNode[0];
    }
    this.subscribed = subscribed;
  }
}
