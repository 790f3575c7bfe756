/*
 * Adds a 64-bit subscription id to a client event and folds it into equality, hashing and the
 * stream format. Serialization runs the superclass step first, then this class's own fields
 * through the codec, then an empty trailing short list.
 */
package unnamed;

import java.io.IOException;

public abstract class ClientEventWithSubscriptionId extends ClientEvent {

	private long subscriptionId;

	public ClientEventWithSubscriptionId(long subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

	public long getSubscriptionId() {
		return subscriptionId;
	}

	public void setSubscriptionId(long subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

	/**
	 * Mixes the id into the parent hash by XOR of its high and low 32-bit halves, which reduces
	 * the long to an int that changes with either half.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ (int) (subscriptionId ^ (subscriptionId >>> 32));
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// Exact class comparison keeps subclasses with extra fields from equalling a plain
		// instance that has the same id.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ClientEventWithSubscriptionId other = (ClientEventWithSubscriptionId) obj;
		if (subscriptionId != other.subscriptionId) {
			return false;
		}
		return true;
	}

	public void writeTo(StreamCodec2 visitor) throws IOException {
		super.writeTo(visitor);
		visitor.writeClientEventWithSubscriptionId(this);
		// The zero short written after the fields pairs with skipShortList in readFrom, so writer
		// and reader consume the same bytes.
		visitor.writeZeroShort();
	}

	public void readFrom(StreamCodec2 visitor) throws IOException {
		super.readFrom(visitor);
		visitor.readClientEventWithSubscriptionId(this);
		visitor.skipShortList();
	}

	public String toString() {
		return "ClientEventWithSubscriptionID (" + subscriptionId + ")";
	}
}
