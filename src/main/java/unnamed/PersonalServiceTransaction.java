/*
 * Payload tied to a long service id and an int level. It is serialized after its parent's fields
 * and followed by an empty int list on the stream.
 */
package unnamed;

import java.io.IOException;

public class PersonalServiceTransaction extends Payload implements Identifiable {
    private long serviceId;
    private int sourceOfSynch;

    public void readFrom(StreamCodec2 dec) throws IOException {
        super.readFrom(dec);
        dec.readPersonalServiceTransaction(this);
        dec.skipIntList();
    }

    public void writeTo(StreamCodec2 enc) throws IOException {
        super.writeTo(enc);
        enc.writePersonalServiceTransaction(this);
        enc.writeZeroInt();
    }

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * getLevel and setLevel read and write the sourceOfSynch field, which toString prints under
     * that name.
     */
    public int getLevel() {
        return sourceOfSynch;
    }

    public void setLevel(int sourceOfSynch) {
        this.sourceOfSynch = sourceOfSynch;
    }

    /**
     * Reads getEntries().length, so it needs a non-null entry array; the entries are concatenated
     * with no separator between them.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        ChannelItem[] items = getEntries();
        int nitems = items.length;
        for (int i = 0; i < nitems; i++) {
            sb.append("" + items[i]);
        }
        return "[PersonalServiceTransaction] serviceId=" + serviceId +
            ", sourceOfSynch=" + sourceOfSynch + ", " + nitems + " items: " +
            sb;
    }
}
