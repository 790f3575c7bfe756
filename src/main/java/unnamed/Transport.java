package unnamed;

/**
 * A link that sends data PDUs and is kept alive by checkPing.
 */
public interface Transport {
    void checkPing();

    void send(byte[] data);

    boolean isOpen();

    boolean isConnected();
}
