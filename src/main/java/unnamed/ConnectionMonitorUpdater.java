/*
 * Copies the event id of each NearbyItem in the controller's connection collection into an array
 * while holding that collection's lock, then logs how many ids were found and passes the array to
 * the chat connection as its monitor list.
 */
package unnamed;

import java.util.Enumeration;

class ConnectionMonitorUpdater implements Runnable {

    private final PushPluginController engine;

    ConnectionMonitorUpdater(PushPluginController pushpluginengine) {
        engine = pushpluginengine;
    }

    public void run() {
        String as[];
        // The size and the enumeration are both read under this lock, so the array length matches
        // the number of elements enumerated as long as writers lock the same object.
        synchronized (PushPluginController.getConnections(engine)) {
            Enumeration enumeration = PushPluginController.getConnections(engine).elements();
            as = new String[PushPluginController.getConnections(engine).size()];
            for (int i = 0; enumeration.hasMoreElements(); i++) {
                as[i] = ((NearbyItem) enumeration.nextElement()).getEventId();
            }

        }
        engine.log((byte) 0, (new StringBuffer()).append("[PushPluginController] setting connection-monitor-list with ").append(as.length).append(" items").toString());
        // An empty array is logged but setMonitorList is not called with it.
        if (as.length > 0) {
            PushPluginController.getChatConnectionOf(engine).setMonitorList(as);
        }
    }
}
