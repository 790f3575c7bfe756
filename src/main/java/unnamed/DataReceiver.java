package unnamed;

/**
 * Receives byte arrays together with the network client they came from.
 */
public interface DataReceiver {

    public abstract void addHandler(OpenConnectionClient DataHandler);

    public abstract void removeHandler(OpenConnectionClient DataHandler);

    public abstract void receive(byte abyte0[], OpenConnectionClient DataHandler);

    public abstract void reset();
}
