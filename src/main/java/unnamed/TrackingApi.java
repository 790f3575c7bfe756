package unnamed;

/**
 * The push API: subscriptions, blocking requests and requests answered through a callback.
 */
public interface TrackingApi {
    void subscribe(IdentifiedHandle subscription);

    void unsubscribe(String subject, String who);

    Service2 request(String feature, Context data);

    boolean addSynchRequest(String feature, Context data, ResultCallback callback);
}
