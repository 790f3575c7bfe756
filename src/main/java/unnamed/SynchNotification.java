/*
 * A name list that also carries a target reference and a flag byte, reporting type 7. Reading and
 * writing go through the StreamCodec2's dedicated methods. A read then skips an int list and a
 * write appends a zero int, so both sides agree on that trailing field.
 */
package unnamed;

import java.io.IOException;

public class SynchNotification extends NameListBase {
   private TargetReference target;
   private byte flags;

   public SynchNotification() {
   }

   public SynchNotification(String[] subscriptions, TargetReference target, byte flags) {
      super(subscriptions);
      this.flags = flags;
      this.target = target;
   }

   public void readFrom(StreamCodec2 in) throws IOException {
      in.readSynchNotification(this);
      in.skipIntList();
   }

   public void writeTo(StreamCodec2 out) throws IOException {
      out.writeSynchNotification(this);
      out.writeZeroInt();
   }

   public TargetReference getTarget() {
      return this.target;
   }

   public void setTarget(TargetReference target) {
      this.target = target;
   }

   public byte getType() {
      return 7;
   }

   public byte getFlags() {
      return this.flags;
   }

   public void setFlags(byte flags) {
      this.flags = flags;
   }

   public String[] getNames() {
      return this.names;
   }

   public void setNames(String[] subscriptions) {
      this.names = subscriptions;
   }
}
