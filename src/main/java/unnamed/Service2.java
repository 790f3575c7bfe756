package unnamed;

/**
 * A type-13 reply to a request; getType is its kind byte on the wire.
 */
public interface Service2 extends Persistable {
    byte getType();
}
