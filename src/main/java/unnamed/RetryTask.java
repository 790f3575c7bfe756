/*
 * Runnable that loads attribute strings for one Service from a URL and parses them into the
 * service. It then sets the service's weight and passes it to the owner's log through
 * insertService. It waits in 2-second sleeps until the owner has a session. On an IOException it
 * counts a retry and re-enqueues itself with delay 5000, and once retries pass 15 it gives up and
 * drops the node from the owner's service cache.
 */
package unnamed;

import java.io.IOException;

class RetryTask
  implements Runnable
{
  private Service service;
  private int weight;
  private boolean running;
  private int retries;
  private final ServiceAnnotator owner;

  public RetryTask(ServiceAnnotator owner, Service service, int weight)
  {
    this.owner = owner;
    this.running = false;
    this.retries = 0;
    this.service = service;
    this.weight = weight;
  }

  /**
   * Refuses a new weight once run has started and returns false so the caller knows. The running
   * flag is cleared again only after a failed load.
   */
  public boolean update(int weight)
  {
    if (this.running) {
      return false;
    }
    this.weight = weight;
    return true;
  }

  public void run()
  {
    this.running = true;
    // Checked at the start of each run. After 16 failed loads retries is 16, so the 17th run
    // aborts.
    if (this.retries > 15) {
      ServiceAnnotator.getLog(this.owner).log((byte)1, new StringBuffer().append("Max amount of retrials reached. Aborting ").append(this.service.id).append("!").toString());

      synchronized (ServiceAnnotator.getServiceCache(this.owner)) {
        // The cache is keyed by the node id as a Long and is guarded by synchronizing on the cache
        // itself.
        ServiceAnnotator.getServiceCache(this.owner).remove(new Long(this.service.getNodeId()));
      }
      return;
    }

    // Interruptions are swallowed, so the task keeps waiting until a session appears.
    while (ServiceAnnotator.getSession(this.owner) == null) {
      try {
        Thread.sleep(2000L);
      }
      catch (InterruptedException ignored)
      {
      }
    }

    // Example: with id 42 the URL becomes "<entry 8>?id=42", plus "&device=..." when a device id
    // is known.
    String url = StringTable.getInstance().describeByte((byte)8).concat("?").concat("id").concat(new StringBuffer().append("=").append(this.service.getNodeId()).toString());

    String deviceId = ((PushPluginController)PushPluginController.getInstance()).getDeviceId();

    if (deviceId != null) {
      url = url.concat("&").concat("device=").concat(deviceId);
    }

    String[] result;
    try
    {
      result = ServiceAnnotator.getSession(this.owner).loadStrings(url);
    } catch (IOException ex) {
      ServiceAnnotator.getLog(this.owner).log((byte)1, "IOException during loading of meta-data! Rescheduling ...");

      this.running = false;
      this.retries += 1;
      ServiceAnnotator.getDispatcher(this.owner).enqueueOnce(this, 5000);
      return;
    }

    ServiceAnnotator.parseAttributesFor(this.owner, result, 0, this.service);

    this.service.setWeight(this.weight);

    // When the owner is stopped, the parsed service is neither removed from the cache nor
    // inserted.
    if (ServiceAnnotator.isStopped(this.owner)) {
      return;
    }

    synchronized (ServiceAnnotator.getServiceCache(this.owner)) {
      ServiceAnnotator.getServiceCache(this.owner).remove(new Long(this.service.getNodeId()));
    }

    // The second argument is true while other nodes are still in the service cache.
    ServiceAnnotator.getLog(this.owner).insertService(this.service, !ServiceAnnotator.getServiceCache(this.owner).isEmpty());
  }

  static int getWeight(RetryTask task)
  {
    return task.weight;
  }
}
