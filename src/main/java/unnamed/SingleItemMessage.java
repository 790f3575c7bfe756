/*
 * Carries one channel item with its transaction id; the codec's single-item methods do the reading
 * and writing, write ends with writeZeroInt and read ends with skipIntList, the same pairing
 * Record uses.
 */
package unnamed;

import java.io.IOException;

public class SingleItemMessage implements Streamable {

    ChannelItem item;

    private long transactionId;

    public long getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    public ChannelItem getItem() {
        return item;
    }

    public void setItem(ChannelItem item) {
        this.item = item;
    }

    public void readFrom(StreamCodec2 visitor) throws IOException {
        visitor.readSingleItemMessage(this);
        visitor.skipIntList();
    }

    public void writeTo(StreamCodec2 visitor) throws IOException {
        visitor.writeSingleItemMessage(this);
        visitor.writeZeroInt();
    }
}
