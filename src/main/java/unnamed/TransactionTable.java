package unnamed;

import java.util.Hashtable;

/**
 * Open transactions by id; also hands out the ids.
 */
public class TransactionTable extends Hashtable implements IdGenerator {

    private int lastId;

    public synchronized int nextId() {
        return ++lastId;
    }
}
