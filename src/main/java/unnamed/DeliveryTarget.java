package unnamed;

/**
 * Takes a pushed object for the request or subscription id it was registered under.
 */
public interface DeliveryTarget {
    void deliver(String requestId, MapListener message);
}
