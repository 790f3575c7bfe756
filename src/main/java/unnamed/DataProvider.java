package unnamed;

/**
 * Marker of the source a cached cell position came from.
 */
public interface DataProvider {
}
