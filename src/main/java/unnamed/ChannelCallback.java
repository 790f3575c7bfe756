package unnamed;

/**
 * Told the server's error text when a channel-store request fails.
 */
public interface ChannelCallback {
    void onError(String message);
}
