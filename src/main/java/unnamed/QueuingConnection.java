/*
 * Wraps a TrackingApi so that subscribe, unsubscribe and addSynchRequest become tasks on the
 * queue, while request calls the delegate directly on the caller's thread.
 */
package unnamed;

public class QueuingConnection implements TrackingApi {
   private TrackingApi delegate;
   protected TaskExecutor queue;

   public QueuingConnection(TrackingApi delegate, TaskExecutor queue) {
      this.delegate = delegate;
      this.queue = queue;
   }

   public void subscribe(IdentifiedHandle entry) {
      this.queue.execute(new TraxApiTask(this.delegate, entry));
   }

   public void unsubscribe(String subject, String recipient) {
      this.queue.execute(new TraxApiTask(this.delegate, subject, recipient));
   }

   public Reply request(String feature, Context data) {
      return this.delegate.request(feature, data);
   }

   public boolean addSynchRequest(String feature, Context data, ResultCallback callback) {
      this.queue.execute(new TraxApiTask(this.delegate, feature, data, callback));
      // True as soon as the task is queued; the delegate's own answer is not known at this point.
      return true;
   }
}
