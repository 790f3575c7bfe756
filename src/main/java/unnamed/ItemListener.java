package unnamed;

/**
 * Callbacks fired when a transaction is added or removed.
 */
public interface ItemListener
{
    void itemAdded(Transaction transaction);

    void itemRemoved(Transaction transaction);
}
