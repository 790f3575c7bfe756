package unnamed;

class ControllerRunner implements Runnable {
    private final PushPluginController controller;

    ControllerRunner(PushPluginController ctrl) {
        controller = ctrl;
    }

    /**
     * Sets state 4 and notifies listeners, only when the controller has not yet received services.
     */
    public void run() {
        if (!PushPluginController.hasServicesReceived(controller)) {
            PushPluginController.getStatusOf(controller).setLevel((byte)4);
            controller.notifyStatusListeners();
        }
    }
}
