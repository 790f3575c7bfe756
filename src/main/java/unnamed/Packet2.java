/*
 * Holds a header, a flag byte and a payload, and serializes itself through a StreamCodec2 in both
 * directions.
 */
package unnamed;

import java.io.IOException;

public class Packet2 implements Persistable {
	private byte[] payload;
	private byte[] header;
	private byte flags = 0;
	
	/**
	 * @return the payload
	 */
	public byte[] getPayload() {
		return payload;
	}
	
	/**
	 * @param payload the payload to set
	 */
	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	/**
	 * Leaves flags at 0 and header and payload null until the setters or readFrom fill them.
	 */
	public Packet2() {
		
	}
	
	public Packet2(byte[] header, byte flags, byte[] payload) {
		this.header = header;
		this.flags = flags;
		this.payload = payload;
	}
	
	@Override
	public void readFrom(StreamCodec2 stream) throws IOException {
		// Mirrors writeTo: after the packet it skips an int list where writeTo writes one zero
		// int.
		stream.readPacket2(this);
		stream.skipIntList();
	}
	
	@Override
	public void writeTo(StreamCodec2 stream) throws IOException {
		stream.writePacket2(this);
		stream.writeZeroInt();
	}
	
	public byte[] getHeader() {
		return header;
	}
	
	public void setHeader(byte[] header) {
		this.header = header;
	}
	
	public byte getFlags() {
		return flags;
	}
	
	public void setFlags(byte flags) {
		this.flags = flags;
	}
}
