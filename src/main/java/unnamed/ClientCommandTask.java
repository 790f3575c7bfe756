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
		case 0: // add handler
			EventForwarder.getReceiver(owner).addHandler(client);
			break;
		case 1: // remove handler
			EventForwarder.getReceiver(owner).removeHandler(client);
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
