package unnamed;

/**
 * Saves the owner's events on whichever thread runs this.
 */
class OwnerRunnable
  implements Runnable
{
  private final PushPluginController owner;

  OwnerRunnable(PushPluginController owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    PushPluginController.saveEventsOf(this.owner);
  }
}
