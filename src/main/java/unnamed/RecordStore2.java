/*
 * Stores and fetches byte arrays by name; put reports its outcome as a boolean.
 */
package unnamed;

public interface RecordStore2
{
  boolean put(String name, byte[] content);
  byte[] get(String name);
}
