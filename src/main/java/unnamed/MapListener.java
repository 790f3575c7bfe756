package unnamed;

/**
 * A type-11 push object, handed to a ResultHandler2's deliver.
 */
public interface MapListener extends Persistable {
}
