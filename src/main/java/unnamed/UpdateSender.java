package unnamed;

/**
 * Sends updates (type 45).
 */
public interface UpdateSender {
    void onResult(AbstractPersistable update);
}
