/*
 * A persistable record of a subscription id, a transaction id and a sourceOfSynch value, plus a
 * message type. The generic accessors map onto these fields: getValue/setValue use transactionId
 * and getLevel/setLevel use sourceOfSynch. Serialization goes through StreamCodec2, followed by a
 * trailer that is a zero short on write and a skipped short list on read.
 */
package unnamed;

import java.io.IOException;

public class Message implements Persistable, IntHolder, IntProperty {
   private long subscriptionId;
   private int transactionId;
   private int sourceOfSynch;
   /**
    * Default for the no-argument constructor. The four-argument constructor and setMessageType
    * replace it.
    */
   private byte messageType = 4;

   public byte getMessageType() {
      return messageType;
   }

   public void setMessageType(byte type) {
      messageType = type;
   }

   public String toString() {
      return new StringBuffer().append("subscriptionId=").append(subscriptionId).append(", transactionId=").append(transactionId).append(", sourceOfSynch=").append(sourceOfSynch).toString();
   }

   public Message() {
   }

   public Message(int sourceOfSynch, long subscriptionId, int transactionId, byte messageType) {
      this.sourceOfSynch = sourceOfSynch;
      this.subscriptionId = subscriptionId;
      this.transactionId = transactionId;
      this.messageType = messageType;
   }

   public int getLevel() {
      return sourceOfSynch;
   }

   public void setLevel(int value) {
      sourceOfSynch = value;
   }

   /**
    * The read order, message and then the trailer, must match writeTo.
    */
   public void readFrom(StreamCodec2 stream) throws IOException {
      stream.readMessage(this);
      stream.skipShortList();
   }

   public void writeTo(StreamCodec2 stream) throws IOException {
      stream.writeMessage(this);
      stream.writeZeroShort();
   }

   public int getValue() {
      return transactionId;
   }

   public void setValue(int value) {
      transactionId = value;
   }

   public long getSubscriptionId() {
      return subscriptionId;
   }

   public void setSubscriptionId(long value) {
      subscriptionId = value;
   }
}
