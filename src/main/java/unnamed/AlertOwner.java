package unnamed;

/**
 * Marks what an AlertScreen may be created for.
 */
public interface AlertOwner {
}
