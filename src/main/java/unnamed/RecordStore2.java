package unnamed;

/**
 * Stores and reads byte content by name.
 */
public interface RecordStore2
{
  boolean write(String name, byte[] content);
  byte[] read(String name);
}
