/*
 * Keeps two Hashtables in step, key to id and id to key, under the object's lock, so each
 * registered key has exactly one id.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Gives each key an Integer id and maps both ways; a key registered twice keeps its id.
 */
public class KeyTable {

    private final Hashtable ids = new Hashtable();
    private final Hashtable keys = new Hashtable();
    private int lastId;

    public synchronized Integer register(StringArrayKey key) {
        Integer id = (Integer) ids.get(key);
        if (id == null) {
            // Ids count up from 1 because lastId starts at 0 and is incremented first. A removed
            // key's id is never handed out again.
            id = new Integer(++lastId);
            ids.put(key, id);
            keys.put(id, key);
        }
        return id;
    }

    public synchronized StringArrayKey getKey(Integer id) {
        return (StringArrayKey) keys.get(id);
    }

    public synchronized boolean contains(StringArrayKey key) {
        return ids.containsKey(key);
    }

    public synchronized Integer remove(StringArrayKey key) {
        Integer id = (Integer) ids.remove(key);
        if (id != null) {
            keys.remove(id);
        }
        return id;
    }
}
