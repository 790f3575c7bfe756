/*
 * Keeps a sorted list of nearby event records in step with event change callbacks, updating only
 * the events it already holds.
 */
package unnamed;

public class EventListView extends SearchBase
{
  public EventListView(long screenMask, PushPluginController context)
  {
    super(screenMask, context);
    setSortOrder(new byte[] { 
      -2 });
  }

  /**
   * Under the records lock, drops each old item it holds, then swaps in each changed item whose
   * event id is already present; changed items not already present are not added. Sorting and
   * notification run once, after the lock is released.
   */
  public void handleBulkEventChange(Descriptor event, Item[] old, Item[] changed)
  {
    synchronized (records)
    {
      for (int i = 0; i < old.length; i++)
      {
        if (!records.contains(old[i]))
        {
          continue;
        }
        NearbyItem eventData = (NearbyItem) old[i];
        removeRecord(eventData);
      }

      for (int i = 0; i < changed.length; i++)
      {
        NearbyItem eventData = (NearbyItem) changed[i];
        NearbyItem item = (NearbyItem) findRecord(eventData.getEventId());
        if (item != null)
        {
          removeRecord(item);
          addRecord(eventData);
        }
      }

    }
    resortAndNotify();
  }

  /**
   * Sets dirty before firing the change for a record already held; events not in the list are
   * ignored.
   */
  public void handleEventChanged(Item event, Descriptor type)
  {
    if (!records.contains(event))
    {
      return;
    }
    dirty = true;
    fireRecordChanged(event);
  }

  public void handleEventRemoved(Item event, Descriptor type)
  {
    if (findRecord(event.getEventId()) == null)
    {
      // We don't have that item.
      return;
    }
    removeRecordById(event.getEventId());
  }
  /**
   * Replaces an existing record with the new event object and copies the old record's tags onto
   * it; an event id not already listed is ignored.
   */
  public void handleNewEvent(Item event, Descriptor type)
  {
    NearbyItem oldEvent = (NearbyItem) findRecord(event.getEventId());
    if (oldEvent != null)
    {
      removeRecordById(oldEvent.getEventId());
      NearbyItem item = (NearbyItem) event;
      item.setEntries(oldEvent.getTags());
      addRecord(item);
    }
  }
}
