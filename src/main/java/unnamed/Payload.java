/*
 * Abstract Persistable carrying channel item entries and a transaction id; both directions hand
 * the whole object to the codec's payload-entries methods, so the wire layout is defined by the
 * codec rather than here.
 */
package unnamed;

import java.io.IOException;

public abstract class Payload implements Persistable {

	private ChannelItem[] entries;

	private int transactionId;

	/*
	 * (non-Javadoc)
	 *
	 * @see unnamed.Persistable#readFrom(unnamed.StreamCodec2)
	 */
	public void readFrom(StreamCodec2 o) throws IOException {
		o.readPayloadEntries(this);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see unnamed.Persistable#writeTo(unnamed.StreamCodec2)
	 */
	public void writeTo(StreamCodec2 o) throws IOException {
		o.writePayloadEntries(this);
	}

	public ChannelItem[] getEntries() {
		return entries;
	}

	public void setEntries(ChannelItem[] entries) {
		this.entries = entries;
	}

	public int getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(int transactionId) {
		this.transactionId = transactionId;
	}
}
