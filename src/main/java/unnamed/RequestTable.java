package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

class RequestTable {
	/**
	 * Requests by sequence number
	 */
	private Hashtable requests;

	private boolean closed;

	private long lastTime;

	private TimedEvent window;

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}
	
	/**
	 * Set the pause flag
	 */
	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	private boolean paused;
	
	public TimedEvent getWindow() {
		return window;
	}

	/**
	 * Create a request table instance
	 *
	 * @param owner
	 *            the network handler
	 * @param failureThreshold
	 *            first value for the window timer
	 * @param failureWindowMillis
	 *            how long the window lasts
	 */
	public RequestTable(NetworkHost owner, int failureThreshold, long failureWindowMillis) {
		this.owner = owner;
		requests = new Hashtable();
		closed = false;
		lastTime = 0;
		paused = false;

		window = new TimedEvent(failureThreshold, failureWindowMillis);
	}

	/**
	 * Use the given window timer
	 *
	 * @param newWindow
	 *            the window timer
	 */
	public RequestTable(NetworkHost owner, TimedEvent newWindow) {
		this.owner = owner;
		requests = new Hashtable();
		closed = false;
		lastTime = 0;
		paused = false;
		window = newWindow;
	}

	/**
	 * Add a request
	 *
	 * @param index
	 *            the sequence number
	 * @param ev
	 *            the underlying event
	 */
	public void putRequest(int index, IndexedEntry ev) {
		requests.put(new Integer(index), ev);
	}

	/**
	 * Remove a request
	 *
	 * @param index
	 *            the sequence number
	 * @return the underlying event
	 */
	public IndexedEntry removeRequest(int index) {
		return (IndexedEntry) requests.remove(new Integer(index));
	}

	/**
	 * @return a list of all events
	 */
	public IndexedEntry[] getAllRequests() {
		int size = requests.size();
		Enumeration e = requests.elements();
		IndexedEntry[] array = new IndexedEntry[size];
		for (int i = 0; e.hasMoreElements(); i++) {
			array[i] = (IndexedEntry) e.nextElement();
		}

		return array;
	}

	/**
	 * @see RequestTable#paused
	 */
	static boolean isPaused(RequestTable requestTable) {
		return requestTable.paused;
	}

	/**
	 * Point to the outer network class
	 */
	private final NetworkHost owner;
}
