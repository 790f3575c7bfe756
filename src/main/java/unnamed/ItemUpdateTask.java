/*
 * Runnable that sends one packet through a RequestConductor and, once sending returns, hands the
 * packet's transaction to an optional listener.
 */
package unnamed;

class ItemUpdateTask implements Runnable {

	private Packet item;
	private ItemListener callback;
	private final RequestConductor manager;

	public ItemUpdateTask(RequestConductor ftManager, Packet tr, ItemListener callback) {
		this.manager = ftManager;
		this.item = tr;
		this.callback = callback;
	}

	public void run() {
		RequestConductor.doSendRequest(manager, item);
		if(callback != null) callback.onTransactionDone(item.getTransaction());
	}
}
