/*
 * Runnable that calls PushPluginController.saveEventsOf for the controller it was constructed
 * with, each time it runs.
 */
package unnamed;

class EventSaveTask
  implements Runnable
{
  private final PushPluginController owner;

  EventSaveTask(PushPluginController owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    PushPluginController.saveEventsOf(this.owner);
  }
}
