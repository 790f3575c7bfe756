/*
 * Turns channel-store calls into requests on a single JobQueue and keeps ChannelNode entries in a
 * table keyed by Long. Service callbacks from PushPluginController create or update these entries,
 * marking them subscribed or unsubscribed. Every access to the table synchronizes on the table
 * itself, and because monitors are reentrant, the nested locking in handleServiceDeleted works.
 * send must set the fetcher before queued requests can be fetched.
 */
package unnamed;

import java.util.Hashtable;

public class ServiceManager implements ChannelStore, ServiceListener
{

  private JobQueue connector = new JobQueue();
  private UrlRequest deviceRequest;
  /**
   * Keys are Long ids and values are ChannelNode objects; only the first entry put under an id is
   * kept by putEntry.
   */
  private Hashtable entriesById = new Hashtable();

  public void send(ResourceProvider response)
  {
    if (AppConstants.SYNC_CHANNEL_STORE)
    {
      // Registers for service callbacks only when SYNC_CHANNEL_STORE is set.
      PushPluginController.getInstance().addListener(this);
    }
    connector.setFetcher(response);
  }

  public void disconnect()
  {
    connector.stop();
  }

  public ItemContainer getChannelDirectory()
  {
    // The directory request is built once from the string-table entry for byte 22 plus
    // "?deviceID=" and the device id; later calls enqueue the same object again.
    if (deviceRequest == null)
    {
      String parameterStr = StringTable.getInstance().describeByte((byte) 22)
          + "?"
          + "deviceID" + "=" + (PushPluginController.getInstance().getConnectionInfo().getDeviceId());
      deviceRequest = new UrlRequest(parameterStr);
    }
    connector.enqueue(deviceRequest, true);
    return deviceRequest;
  }

  public void loadChannel(TreeNode parentNode)
  {
    // A null parent is ignored, and any other parent must be a ChannelNode or the cast fails.
    if (parentNode == null)
    { return; }
    ChannelNode rootNode = (ChannelNode) parentNode;
    connector.enqueue(rootNode, false);
  }

  public void addChannel(TreeNode parentNode, Descriptor child,
      ItemContainer listener, ChannelCallback callback)
  {
    FeedRequest request = new FeedRequest((ChannelNode) parentNode, child,
        callback);
    if (listener != null)
    { // enqueue both requests together
      UrlRequest listenerRequest = (UrlRequest) listener;
      // The feed request goes before the listener's request in the same batch, and the listener
      // must be a UrlRequest.
      connector.enqueueAll(new AbstractStep[]
      { request, listenerRequest }, true);
    }
    else
    {
      connector.enqueue(request, true);
    }
  }

  public void putChannel(Descriptor child, ChannelCallback callback)
  {
    SubscriptionRequest request = new SubscriptionRequest(child, callback);
    connector.enqueue(request, true);
  }

  protected void putEntry(ChannelNode entry)
  {
    synchronized (entriesById)
    {
      Long id = new Long(entry.getId());
      // A duplicate id leaves the earlier entry in place.
      if (entriesById.containsKey(id))
      { return; }
      entriesById.put(id, entry);
    }
  }

  protected ChannelNode getEntry(long id)
  {
    synchronized (entriesById)
    {
      return (ChannelNode) entriesById.get(new Long(id));
    }
  }

  public void handleNewService(Descriptor service)
  {
    // Only services of category 3 are tracked; for those, the entry is created if needed, marked
    // subscribed and given the service's node id as its timestamp.
    if (service.getCategory() != 3)
    { return; }
    ChannelNode entry = getOrCreateEntry(service);
    entry.setSubscribed(true);
    entry.setTimestamp(service.getNodeId());
  }

  public void handleServiceChanged(Descriptor service)
  {

  }

  public void handleServiceDeleted(Descriptor service)
  {
    synchronized (entriesById)
    {
      // A deletion for an unknown service still creates an entry, which is then marked
      // unsubscribed.
      ChannelNode entry = getOrCreateEntry(service);
      entry.setSubscribed(false);
    }
  }

  private ChannelNode getOrCreateEntry(Descriptor service)
  {
    synchronized (entriesById)
    {
      // Entries here are keyed by the service's feed id.
      Long id = new Long(((Service) service).getFeedId());
      if (entriesById.containsKey(id))
      { return (ChannelNode) entriesById.get(id); }
      ChannelNode entry = new ChannelNode(id, service.getLabel(), service
          .getName());
      entriesById.put(id, entry);
      return entry;
    }
  }

  // returns false if a node with the same id is already known to the engine
  public boolean containsChannel(Descriptor node)
  {
    Descriptor[] entries = PushPluginController.getInstance().getNodes();
    long id = ((Service) node).getFeedId();
    // Scans every node known to PushPluginController, casting each to Service, and compares feed
    // ids.
    for (int i = 0; i < entries.length; i++)
    {
      Descriptor entry = entries[i];
      if (((Service) entry).getFeedId() == id)
      { return false; }
    }
    return true;
  }

  // enqueues a feed request for a placeholder node carrying the service's id
  public void removeChannel(Descriptor service, ChannelCallback callback)
  {
    // With a null child and a null listener, addChannel takes the single-request path.
    addChannel(new ChannelNode(((Service) service).getFeedId(), "TEMP!",
        "http:\\www.fail.fail\fail.png"), null, null, callback);
  }
}
