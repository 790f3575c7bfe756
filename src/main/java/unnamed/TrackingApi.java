package unnamed;

/**
 * The push API: subscriptions, blocking requests and requests answered through a callback.
 */
public interface TrackingApi {
    void subscribe(IdentifiedHandle subscription);

    void unsubscribe(String subject, String who);

    Reply request(String feature, Context data);

    boolean addSynchRequest(String feature, Context data, ResultCallback callback);
}
