package unnamed;

/**
 * A type-11 push object, handed to a DeliveryTarget's deliver.
 */
public interface MapListener extends Persistable {
}
