package unnamed;

/**
 * Receives push PDUs addressed to it; handlePdu also returns the reply bytes.
 */
public interface PduReceiver {
    byte[] handlePdu(byte[] target, byte[] data);

    void receivePdu(byte[] target, byte[] data);
}
