/*
 * Callback through which status reports are delivered.
 */
package unnamed;

public interface StatusListener {

    public void receiveStatusUpdate(StatusReport update);

}
