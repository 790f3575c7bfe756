/*
 * Supplies int ids, one per call to nextId.
 */
package unnamed;

public interface IdGenerator {
    int nextId();
}
