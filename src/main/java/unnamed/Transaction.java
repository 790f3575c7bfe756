/*
 * Tracks one request and its reply. It holds a transaction id drawn from an IdGenerator or given
 * directly, the request Context and its ResultCallback. It also holds the reply fields returnType,
 * returnId and din, which the receiving side fills in. A waiting thread calls waitForResult and
 * the receiving thread calls complete; both methods synchronize on this object.
 */
package unnamed;

import java.io.DataInputStream;

public class Transaction
  extends Monitor
{
  private Integer transactionId;
  public byte returnType;
  public int returnId;
  public Context request;
  public ResultCallback handler;
  public DataInputStream din;
  private boolean completed;

  public Transaction(IdGenerator idGenerator)
  {
    // nextId runs under the generator's lock, so transactions sharing one generator draw their ids
    // one at a time.
    synchronized (idGenerator) {
      this.transactionId = new Integer(idGenerator.nextId());
    }
  }

  public Transaction(IdGenerator idGenerator, Context request, ResultCallback callback) {
    synchronized (idGenerator) {
      this.transactionId = new Integer(idGenerator.nextId());
    }
    this.request = request;
    this.handler = callback;
  }

  public Transaction(Integer id) {
    this.transactionId = id;
  }

  /**
   * Latches the result and wakes the waiter; a reply that comes before the wait is kept.
   */
  public synchronized void complete()
  {
    this.completed = true;
    notifyAll();
  }

  /**
   * Waits until complete was called or the timeout (ms) has passed.
   */
  public synchronized void waitForResult(int timeout) throws InterruptedException
  {
    long end = System.currentTimeMillis() + timeout;
    long left;
    // Loops to absorb spurious wakeups and recomputes the time left on each pass. A timeout of 0
    // or less returns at once, and on timeout the method returns normally just as it does on
    // completion.
    while (!this.completed && (left = end - System.currentTimeMillis()) > 0) {
      wait(left);
    }
  }

  public Integer getTransactionId()
  {
    return this.transactionId;
  }

  public String toString() {
    return "Transaction#" + this.transactionId + ", returnType=" + this.returnType + ", id=" + this.transactionId + ", returnId=" + this.returnId + ", din=" + this.din;
  }
}
