package unnamed;

import java.io.IOException;
import java.util.Hashtable;

/**
 * LRU cache which expires entries after a set expiration period
 */

public class LruExpiringCache implements Element {

  /**
   * Left at 0 by the no-arg constructor; setCapacity must give it a positive value before put is
   * called.
   */
  private int capacity;
  private Hashtable entries;
  /**
   * The list runs from head, the most recent entry, to tail, the least recent. An entry with newer
   * == null is the head.
   */
  private ListEntry head = null;
  private ListEntry tail = null;

  public LruExpiringCache(int capacity) {
    this();
    this.capacity = capacity;
  }

  public LruExpiringCache() {
    entries = new Hashtable();
  }

  private int currentMinute() {
    return toMinutes(System.currentTimeMillis());
  }

  /**
   * Whole minutes since the epoch. The current time in minutes is still far below
   * Integer.MAX_VALUE, so the int cast does not overflow.
   */
  private int toMinutes(long t) {
    return (int) (t / (60 * 1000));
  }

  /**
   * Puts a value in the cache, using the given count as expiration period in minutes.
   * @param value the value
   * @param expirationCount nr of minutes until entry expires
   */
  public void put(int value, int expirationCount) {
    putAt(value, expirationCount, System.currentTimeMillis());
  }

  private void putAt(int value, int expirationCount, long timestamp) {

    Integer key = new Integer(value);

    // Example: a timestamp of 120000 ms is minute 2, so expirationCount 5 gives index 7. The entry
    // stays valid while the current minute is 7 or less.
    int expirationIndex = toMinutes(timestamp) + expirationCount;

    // The capacity check comes before the existing-key lookup, so re-putting a key into a full
    // cache still drops the tail entry.
    if (entries.size() >= capacity) {
      // remove the oldest
      unlink(new Integer(tail.value), tail);
    }

    // Re-putting a live key keeps its original time and only renews the expiration index. An
    // expired key is unlinked inside contains, so it gets the new timestamp instead.
    if (contains(value)) {
      ListEntry le = (ListEntry) entries.get(key);
      timestamp = le.time;
      unlink(key, le);
    }

    ListEntry entry = new ListEntry();

    entries.put(key, entry);
    entry.time = timestamp;
    entry.expirationIndex = expirationIndex;
    entry.value = value;

    // The first entry becomes both head and tail.
    if (head == null) {
      head = entry;
      tail = entry;
      entry.newer = null;
      entry.older = null;
    } else {
      // put most recent onto the newer end of the list
      entry.older = head;
      head = entry;
      entry.older.newer = entry;
    }
  }

  public void remove(int value) {
    Integer key = new Integer(value);
    ListEntry entry = (ListEntry) entries.get(key);
    if (entry != null) {
      unlink(key, entry);
    }
  }

  public boolean contains(int value) {
    return isValidAt(value, currentMinute());
  }

  /**
   * Expiry is lazy: an expired entry is removed only when it is looked up here or in getTimeOf.
   */
  protected boolean isValidAt(int value, int currentExpirationIndex) {
    Integer key = new Integer(value);
    ListEntry entry = (ListEntry) entries.get(key);
    if (entry == null) {
      return false;
    }
    if (entry.expirationIndex < currentExpirationIndex) {
      unlink(key, entry);
      return false;
    }
    return true;
  }

  /**
   * Returns the time (milliseconds) stored with the given key
   * @param value key
   * @return -1 if the value is not found or has expired
   */
  public long getTimeOf(int value) {
    Integer key = new Integer(value);
    ListEntry entry = (ListEntry) entries.get(key);
    if (entry == null) {
      return -1;
    }
    int currentExpirationIndex = currentMinute();
    if (entry.expirationIndex < currentExpirationIndex) {
      unlink(key, entry);
      return -1;
    }
    return entry.time;
  }

  /**
   * Fixes the neighbours' links and head/tail but leaves the removed entry's own pointers
   * unchanged.
   */
  private void unlink(Integer key, ListEntry entry) {
    entries.remove(key);
    if (entry.newer == null) {
      // entry is first
      head = entry.older;
      if (entry.older != null) {
        entry.older.newer = null;
      }
    } else {
      // not first
      entry.newer.older = entry.older;
      if (entry.older != null) {
        // not last
        entry.older.newer = entry.newer;
      } else {
        // entry last
        tail = entry.newer;
      }
    }
  }

  public String toString() {
    String newl = "";
    ListEntry entry = head;
    do {
      newl = newl + entry + "\n";
    } while ((entry = entry.older) != null);
    return newl;
  }

  public void readFrom(StreamCodec codec) throws IOException {
    codec.readCache(this);
    codec.getContext().skipContextTrailer();
  }

  public void writeTo(StreamCodec codec) throws IOException {
    codec.writeCache(this);
    codec.getContext().writeContextTrailer();
  }

  /**
   * Returns all entries, sorted from least recently used to most recently used
   * @return least recent key access first (array is empty, and not null, when cache is empty)
   */
  public ListEntry[] getEntries() {
    // The array length comes from the hash table, and the walk starts at tail, so the hash table
    // and the list must hold the same entries.
    ListEntry[] les = new ListEntry[size()];
    if (les.length == 0) {
      return les;
    }
    int i = 0;
    ListEntry entry = tail;
    do {
      les[i++] = entry;
    } while ((entry = entry.newer) != null);
    return les;
  }

  public int size() {
    return entries.size();
  }

  /**
   * Entries are replayed in array order, so the last one becomes the most recent. This matches the
   * least-recent-first order returned by getEntries. Each keeps its absolute expiry minute.
   */
  public void setEntries(ListEntry[] les) {
    entries.clear();
    head = null;
    tail = null;
    for (int i = 0; i < les.length; i++) {
      putAt(les[i].value, les[i].expirationIndex - toMinutes(les[i].time), les[i].time);
    }
  }

  public int getCapacity() {
    return capacity;
  }

  public void setCapacity(int capacity) {
    this.capacity = capacity;
  }
}
