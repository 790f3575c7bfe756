package unnamed;

import java.util.Hashtable;

/**
 * Holds references as given. The table and the payload array are not copied, so callers share
 * them.
 */
public class Packet {
  private Hashtable attributes;
  private Transaction owner;
  private byte code;
  private byte[] payload;

  public Packet (Hashtable attributes, Transaction owner, byte code, byte[] payload) {
    this.attributes = attributes;
    this.owner  = owner;
    this.code = code;
    this.payload = payload;
  }

  public byte[] getPayload()  {
    return payload;
  }

  public byte getCode() {
    return code;
  }

  public Transaction getOwner() {
    return owner;
  }

  public Hashtable getAttributes() {
    return attributes;
  }
}
