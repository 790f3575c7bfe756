/*
 * Runnable that, when run, passes its stored times array and payload bytes to deliver on the chat
 * connection that PushPluginController.getChatConnectionOf returns for the owning controller.
 */
package unnamed;

class DeliveryTask implements Runnable {
	private long[] times;

	private byte[] payload;

	public DeliveryTask(PushPluginController context, long[] times,
			byte[] payload) {
		this.owner = context;
		this.times = times;
		this.payload = payload;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		PushPluginController.getChatConnectionOf(owner).deliver(times, payload);
	}

	/**
	 * Point to the outer controller
	 */
	private final PushPluginController owner;

}
