package unnamed;

import java.util.Hashtable;

/**
 * Maps string ids to NamedEntry objects. Ids are handed out only by create.
 */
public class IdRegistry {
  private Hashtable ids = new Hashtable();
  private int nextId = 0;

  public IdRegistry() {
  }

  /**
   * Returns a new entry registered under an id that is not yet in use.
   * Ids are taken from a counter starting at 0.
   */
  public synchronized NamedEntry create() {
    String id;
    // Skips any counter value already registered, so an id is never handed out twice.
    while (ids.containsKey(id = "" + (nextId++))) {;}
    return register(id);
  }

  private NamedEntry register(String id) {
    NamedEntry ne = new NamedEntry(id);
    ids.put(id, ne);
    return ne;
  }



  /**
   * Returns null for an id that was never created.
   */
  public NamedEntry find(String id) {
    return (NamedEntry) ids.get(id);
  }

}
