package unnamed;

/**
 * Marks objects that carry an identity of their own.
 */
public interface Identifiable {
}
