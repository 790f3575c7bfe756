package unnamed;

class UnpinnedEventRemover implements Runnable
{
  private NearbyItem event;
  private final PushPluginController controller;

  public UnpinnedEventRemover(PushPluginController controller, NearbyItem event)
  {
    this.controller = controller;
    this.event = event;
  }

  public void run()
  {
    // The event is removed from its service only when it is loaded and not pinned.
    if (event.getLoaded())
    {
      if (!event.isEnabled())
      {
        controller.removeEvent(event.getTimestamp(), event.getEventId());
      }
    }
  }
}
