/*
 * Runnable that, when the controller has received no services, sets the controller's status level
 * to 4 and notifies its status listeners.
 */
package unnamed;

class NoServicesCheck implements Runnable {
    private final PushPluginController controller;

    NoServicesCheck(PushPluginController ctrl) {
        controller = ctrl;
    }

    public void run() {
        if (!PushPluginController.hasServicesReceived(controller)) {
            PushPluginController.getStatusOf(controller).setLevel((byte)4);
            controller.notifyStatusListeners();
        }
    }
}
