/*
 * A data listener that can also be asked to refresh itself.
 */
package unnamed;

public interface Refreshable extends DataListener {

    public void refresh();
}
