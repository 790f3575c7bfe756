/*
 * A set of StringArrayKeys built on a Hashtable that maps each key to itself. Adding the same key
 * twice keeps one entry.
 */
package unnamed;

import java.util.Hashtable;

public class PendingSet {

    private final Hashtable set = new Hashtable();

    public void add(StringArrayKey key) {
        set.put(key, key);
    }

    public boolean contains(StringArrayKey key) {
        return set.containsKey(key);
    }

    public void remove(StringArrayKey key) {
        set.remove(key);
    }
}
