package unnamed;

/**
 * Runs a few seconds after an event arrived, once its alert is out: from then on it counts as
 * notified.
 */
class EventExpiryTask implements Runnable {
    private final PushPluginController controller;
    private final NearbyItem event;

    EventExpiryTask(PushPluginController controller, NearbyItem event) {
        this.controller = controller;
        this.event = event;
    }

    public void run() {
        controller.markEventNotified(event);
    }
}
