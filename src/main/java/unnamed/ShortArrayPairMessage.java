/*
 * Message of type code 0 that carries two short arrays. Reading and writing hand the object to the
 * ActionVisitor and then handle a trailing short list: a zero short when writing, skipShortList
 * when reading, so both directions stay aligned. Equality and hashing compare array contents
 * through ArrayUtils rather than array identity.
 */
package unnamed;

import java.io.IOException;

public class ShortArrayPairMessage extends AbstractMessage {

	private short[] firstValues;
	private short[] secondValues;

	/**
	 * Starts both arrays empty so a fresh message has defined contents before any setter or
	 * readFrom runs.
	 */
	public ShortArrayPairMessage() {
		firstValues = new short[0];
		secondValues = new short[0];
	}

	public byte getType() {
		return 0;
	}

	public void writeTo(ActionVisitor visitor) throws IOException {
		visitor.write(this);
		visitor.getCodec().writeZeroShort();
	}

	public void readFrom(ActionVisitor visitor) throws IOException {
		visitor.read(this);
		visitor.getCodec().skipShortList();
	}

	public short[] getFirstValues() {
		return firstValues;
	}

	/**
	 * Stores the caller's array reference, so later changes to that array show through this
	 * message.
	 */
	public void setFirstValues(short[] firstValues) {
		this.firstValues = firstValues;
	}

	public short[] getSecondValues() {
		return secondValues;
	}

	public void setSecondValues(short[] secondValues) {
		this.secondValues = secondValues;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the two content hashes with the usual multiply-by-31 scheme, so swapping the
		// arrays changes the result.
		result = prime * result + ArrayUtils.arrayHash(firstValues);
		result = prime * result + ArrayUtils.arrayHash(secondValues);
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ShortArrayPairMessage other = (ShortArrayPairMessage) obj;
		if (!ArrayUtils.arrayEquals(firstValues, other.firstValues)) {
			return false;
		}
		if (!ArrayUtils.arrayEquals(secondValues, other.secondValues)) {
			return false;
		}
		return true;
	}
}
