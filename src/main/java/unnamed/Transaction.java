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

  public Transaction(IdGenerator idGenerator)
  {
    // Locking the generator serializes nextId with any other thread that locks the same object, so
    // ids drawn here stay distinct.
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

  /**
   * Takes the given id as is, without drawing from a generator. It may be null.
   */
  public Transaction(Integer id) {
    this.transactionId = id;
  }

  public Integer getTransactionId()
  {
    return this.transactionId;
  }

  public String toString() {
    return "Transaction#" + this.transactionId + ", returnType=" + this.returnType + ", id=" + this.transactionId + ", returnId=" + this.returnId + ", din=" + this.din;
  }
}
