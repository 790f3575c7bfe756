package unnamed;

/**
 * Gives the current update to send with the handshake and sends it on request.
 */
public interface ResultProvider {
    AbstractPersistable getResult();

    void sendStatus();
}
