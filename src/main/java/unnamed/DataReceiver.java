package unnamed;

/**
 * Told when the link closes or opens, and given each received data PDU with its client.
 */
public interface DataReceiver {

    public abstract void onLinkClosed(OpenConnectionClient client);

    public abstract void onLinkOpened(OpenConnectionClient client);

    public abstract void receive(byte data[], OpenConnectionClient client);

    public abstract void reset();
}
