/*
 * Carries one position fix to one listener so the delivery can be run as a Runnable, such as on a
 * task queue.
 */
package unnamed;

public class ListenerNotifier implements Runnable {

    private DataListener listener;
    private LocationFix data;

    public ListenerNotifier(DataListener listener, LocationFix data) {
        this.listener = listener;
        this.data = data;
    }

    public void run() {
        this.listener.onPositionFix(this.data);
    }

}
