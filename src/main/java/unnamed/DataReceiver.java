package unnamed;

/**
 * Receives byte arrays together with the network client they came from.
 */
public interface DataReceiver {

    public abstract void addHandler(NetworkClient DataHandler);

    public abstract void removeHandler(NetworkClient DataHandler);

    public abstract void receive(byte abyte0[], NetworkClient DataHandler);

    public abstract void reset();
}
