package unnamed;

/**
 * A type-13 reply to a request; getType is its kind byte on the wire.
 */
public interface Reply extends Persistable {
    byte getType();
}
