package unnamed;

/**
 * Source of a current value with observer registration and ready and closed states.
 */
public interface ObservableValue {

	public Object getCurrent();

	public void addObserver(PacketListener observer);

	public void removeObserver(PacketListener observer);

	public boolean isReady();

	public boolean isClosed();

}
