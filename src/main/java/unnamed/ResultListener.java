package unnamed;

/**
 * Sends updates (type 45) and takes the secondary handler of target notifications.
 */
public interface ResultListener {
    void onResult(AbstractPersistable update);

    void addReceiver(PduReceiver receiver);
}
