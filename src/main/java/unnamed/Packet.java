/*
 * Holds a Hashtable, a Transaction, a one-byte code and a payload array, all set once by the
 * constructor; there are no setters, and each getter returns the stored reference.
 */
package unnamed;

import java.util.Hashtable;

public class Packet {
  private Hashtable pendingTable;
  private Transaction transaction;
  private byte code;
  private byte[] payload;

  public Packet (Hashtable pendingTable, Transaction transaction, byte code, byte[] payload) {
    this.pendingTable = pendingTable;
    this.transaction  = transaction;
    this.code = code;
    this.payload = payload;
  }

  public byte[] getPayload()  {
    return payload;
  }

  public byte getCode() {
    return code;
  }

  public Transaction getTransaction() {
    return transaction;
  }

  public Hashtable getPendingTable() {
    return pendingTable;
  }
}
