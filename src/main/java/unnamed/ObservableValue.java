/*
 * Read access to a current value, with observers and ready and closed states.
 */
package unnamed;

public interface ObservableValue {

	public Object getCurrent();

	public void addObserver(ValueObserver observer);

	public void removeObserver(ValueObserver observer);

	public boolean isReady();

	public boolean isClosed();

}
