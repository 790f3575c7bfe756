package unnamed;

/**
 * Told when a transaction's request has been answered (or timed out), or could not be sent.
 */
public interface ItemListener
{
    void onTransactionDone(Transaction transaction);

    void onTransactionDropped(Transaction transaction);
}
