package unnamed;

/**
 * Sends updates (type 45).
 */
public interface ResultListener {
    void onResult(AbstractPersistable update);
}
