package unnamed;

/**
 * One entry of the server's service list: the service id and its weight.
 */
public class SubscriptionMessage {
    private long subscriptionId;
    private int value;

    public SubscriptionMessage(long subscriptionId, int value) {
        this.subscriptionId = subscriptionId;
        this.value = value;
    }

    public long getSubscriptionId() {
        return subscriptionId;
    }

    public int getValue() {
        return value;
    }
}
