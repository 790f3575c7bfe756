/*
 * Passes each state change to PushPluginController.reportChatResultOf, together with the
 * controller, chat message and nearby item captured at construction.
 */
package unnamed;

class ChatResultListener implements Listener {
	
	private NearbyItem item;
	private ChatMessage context;
	private final PushPluginController owner;

	public ChatResultListener(PushPluginController owner, NearbyItem item, ChatMessage context) {
		this.owner = owner;
		this.item = item;
		this.context = context;
	}

	public void onStateChanged(byte state) {
		PushPluginController.reportChatResultOf(this.owner,this.context, this.item, state);
	}
}
