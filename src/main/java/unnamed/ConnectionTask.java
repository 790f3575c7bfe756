/*
 * Runnable that calls AnalyticsClient.persistQueue on its owner; the constructor taking a
 * SessionAccess keeps only the owner.
 */
package unnamed;

final class ConnectionTask implements Runnable
{
  private final AnalyticsClient owner;

  private ConnectionTask(AnalyticsClient owner)
  {
    this.owner = owner;
  }

  ConnectionTask(AnalyticsClient owner, SessionAccess access)
  {
    this(owner);
  }

  public void run()
  {
    AnalyticsClient.persistQueue(this.owner);
  }
}
