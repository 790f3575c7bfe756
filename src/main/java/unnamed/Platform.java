/*
 * Adds no members, so any Platform is used just as a TaskExecutor.
 */
package unnamed;

public interface Platform extends TaskExecutor {
}
