/*
 * A client event carrying a subscription id with event id 5; the no-argument form passes -1 as the
 * subscription id.
 */
package unnamed;

public class ChannelOpenClientEvent extends ClientEventWithSubscriptionId {

	public ChannelOpenClientEvent() {
		this(-1L);
	}

	public ChannelOpenClientEvent(long subscriptionId) {
		super(subscriptionId);
		id = 5;
	}

	public String toString() {
		return "ChannelOpenClientEvent";
	}
}
