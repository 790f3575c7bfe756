package unnamed;

/**
 * A Persistable that StreamCodec2.serialize writes on its own (a field, a position).
 */
public interface Streamable extends Persistable {
}
