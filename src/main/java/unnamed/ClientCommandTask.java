package unnamed;

/**
 * For event forwarding
 */
class ClientCommandTask implements Runnable {
	private int opcode;

	private OpenConnectionClient client;

	private byte[] data;

	public ClientCommandTask(EventForwarder context, int opcode, OpenConnectionClient client,
			byte[] data) {
		this.owner = context;
		this.client = client;
		this.data = data;
		this.opcode = opcode;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		switch (opcode) {
		case 0: // link closed
			EventForwarder.getReceiver(owner).onLinkClosed(client);
			break;
		case 1: // link opened
			EventForwarder.getReceiver(owner).onLinkOpened(client);
			break;
		case 2: // message to receive
			EventForwarder.getReceiver(owner).receive(data, client);
			break;
		case 4: // reset the receiver
			EventForwarder.getReceiver(owner).reset();
			break;
		}
	}

	/**
	 * Point to the outer context
	 */
	private final EventForwarder owner;

}
