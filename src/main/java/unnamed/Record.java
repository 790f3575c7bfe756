package unnamed;

import java.io.IOException;

public class Record extends Payload {

    private int channelId;

    /**
     * The order must match writeTo: base fields, then record fields, then a trailing int list that
     * writeTo fills with writeZeroInt.
     */
    public void readFrom(StreamCodec2 visitor) throws IOException {
        super.readFrom(visitor);
        visitor.readRecord(this);
        visitor.skipIntList();
    }

    public void writeTo(StreamCodec2 visitor) throws IOException {
        super.writeTo(visitor);
        visitor.writeRecord(this);
        visitor.writeZeroInt();
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String toString() {
        String s = (new StringBuffer()).append("channelId ").append(channelId).append(", transactionId ").append(getTransactionId()).toString();
        if (getEntries() != null) {
            s = (new StringBuffer()).append(s).append(", with ").append(getEntries().length).append(" channel items").toString();
        }
        return s;
    }

    /**
     * Equal only to the same class with the same channel id, transaction id and entries. Entry
     * arrays match if they are the same array, or if they have equal length and every pair is both
     * equal and has the same properties.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Record record = (Record) obj;
        if (channelId != record.channelId) {
            return false;
        }
        // The same array, including both null, skips the element check.
        if (getEntries() != record.getEntries()) {
            if (getEntries() == null || record.getEntries() == null
                    || getEntries().length != record.getEntries().length) {
                return false;
            }
            for (int i = 0; i < getEntries().length; i++) {
                ChannelItem item = getEntries()[i];
                ChannelItem otherItem = record.getEntries()[i];
                if (!item.equals(otherItem) || !item.hasSameProperties(otherItem)) {
                    return false;
                }
            }

        }
        return getTransactionId() == record.getTransactionId();
    }
}
