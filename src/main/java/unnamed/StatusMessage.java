/*
 * A persistable pair of a status byte and an optional raw message. Reading and writing delegate
 * the fields to StreamCodec2 and then handle a trailing int list: writeZeroInt on write,
 * skipIntList on read.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class StatusMessage implements Persistable {

	private byte[] message;
	private byte status;

	/**
	 * Leaves status 0 and message null, to be filled by readFrom.
	 */
	public StatusMessage() {
	}

	public StatusMessage(byte status) {
		this.status = status;
	}

	public StatusMessage(byte status, byte[] message) {
		this.status = status;
		this.message = message;
	}

	public void readFrom(StreamCodec2 visitor) throws IOException {
		visitor.readStatusMessage(this);
		visitor.skipIntList();
	}

	public void writeTo(StreamCodec2 visitor) throws IOException {
		visitor.writeStatusMessage(this);
		visitor.writeZeroInt();
	}

	public byte[] getMessage() {
		return message;
	}

	public void setMessage(byte[] message) {
		this.message = message;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	/**
	 * Decodes the message bytes as UTF-8 for display and prints "null" when no message is set; the
	 * catch falls back to the platform default charset.
	 */
	public String toString() {
		try {
			return "status: " + status + ", msg: " + (message == null ? "null" : new String(message, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return "status: " + status + ", msg: " + new String(message);
		}
	}
}
