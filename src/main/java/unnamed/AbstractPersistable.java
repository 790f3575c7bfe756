package unnamed;

/**
 * Declares neither Persistable method, so every concrete subclass must implement writeTo and
 * readFrom for StreamCodec2.
 */
public abstract class AbstractPersistable implements Persistable {

  /** The kind byte that leads it in a type-45 update. */
  public abstract byte getType();


}
