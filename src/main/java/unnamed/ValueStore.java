package unnamed;

/**
 * Holds the values the application was started with.
 */
public interface ValueStore {
}
