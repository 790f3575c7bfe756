package unnamed;

public interface PacketSink {
	/**
	 * Callback to handle packets
	 *
	 * @param type     the packet type
	 */
	void onPacket(byte type, int len, byte[] payload);

	/**
	 * Status check, if this instance is ready to receive packets
	 *
	 * @return true if ready
	 */
	boolean canSend();
}
