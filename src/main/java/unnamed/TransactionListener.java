/*
 * Receives a transaction's id together with the dirty area it reports.
 */
package unnamed;

public interface TransactionListener {

    public void onResult(long id, DirtyArea extent);
}
