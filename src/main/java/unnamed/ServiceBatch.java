package unnamed;

/**
 * The full list of services the server holds for the user.
 */
public class ServiceBatch {
    private SubscriptionMessage[] subscriptions;

    public ServiceBatch(SubscriptionMessage[] subscriptions) {
        this.subscriptions = subscriptions;
    }

    public SubscriptionMessage[] getSubscriptions() {
        return subscriptions;
    }
}
