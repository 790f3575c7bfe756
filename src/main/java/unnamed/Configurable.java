package unnamed;

/**
 * Marker of a configurable object.
 */
public interface Configurable {
}
