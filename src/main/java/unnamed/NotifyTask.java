package unnamed;

class NotifyTask implements Runnable
{
  private NearbyItem controller;
  private final PushPluginController listener;

  public NotifyTask(PushPluginController listener, NearbyItem controller)
  {
    this.listener = listener;
    this.controller = controller;
  }

  public void run()
  {
    // The listener's service text is set only for a loaded controller that is not enabled.
    if (controller.getLoaded())
    {
      if (!controller.isEnabled())
      {
        listener.setServiceText(controller.getTimestamp(), controller.getTitle2());
      }
    }
  }
}
