package unnamed;

/**
 * A type-12 request payload; getType is its kind byte on the wire.
 */
public interface Context extends Persistable {
    byte getType();
}
