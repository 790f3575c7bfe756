package unnamed;

/**
 * Gives the current update to send with the handshake.
 */
public interface ResultProvider {
    AbstractPersistable getResult();
}
