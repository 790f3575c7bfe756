package unnamed;

public class EventListView extends SearchBase
{
  public EventListView(long screenMask, PushPluginController context)
  {
    super(screenMask, context);
    setTypes(new byte[] { 
      -2 });
  }

  /**
   * Under the items lock, old entries still listed are removed. A changed item replaces an entry
   * only when one with the same title2 exists, so unlisted items are not added. refresh runs once,
   * after the lock.
   */
  public void handleBulkEventChange(Descriptor event, Item[] old, Item[] changed)
  {
    synchronized (items)
    {
      for (int i = 0; i < old.length; i++)
      {
        if (!items.contains(old[i]))
        {
          continue;
        }
        NearbyItem eventData = (NearbyItem) old[i];
        removeItem(eventData);
      }

      for (int i = 0; i < changed.length; i++)
      {
        NearbyItem eventData = (NearbyItem) changed[i];
        NearbyItem item = (NearbyItem) findItem(eventData.getTitle2());
        if (item != null)
        {
          removeItem(item);
          addItem(eventData);
        }
      }

    }
    refresh();
  }

  public void handleEventChanged(Item event, Descriptor type)
  {
    if (!items.contains(event))
    {
      return;
    }
    // Marked dirty before the update so the change is picked up.
    dirty = true;
    updateItem(event);
  }

  public void handleEventRemoved(Item event, Descriptor type)
  {
    if (findItem(event.getTitle2()) == null)
    {
      // We don't have that item.
      return;
    }
    removeByKey(event.getTitle2());
  }
  /**
   * Only an event already listed by title2 is replaced, keeping its old tags. Events not yet
   * listed are ignored.
   */
  public void handleNewEvent(Item event, Descriptor type)
  {
    NearbyItem oldEvent = (NearbyItem) findItem(event.getTitle2());
    if (oldEvent != null)
    {
      removeByKey(oldEvent.getTitle2());
      NearbyItem item = (NearbyItem) event;
      item.setTags(oldEvent.getTags());
      addItem(item);
    }
  }
}
