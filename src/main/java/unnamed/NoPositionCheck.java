package unnamed;

/**
 * Marks the controller's status and notifies its listeners when no position
 * fix has arrived yet.
 */
class NoPositionCheck implements Runnable {

    /** Controller this task acts on. */
    private final PushPluginController controller;

    /**
     * Constructs the check for the given controller.
     * 
     * @param d
     *            controller to act on
     */
    NoPositionCheck(PushPluginController d) {
        this.controller = d;
    }

    /**
     * {@inheritDoc}
     */
    public void run() {
        // Does nothing once a fix has arrived; otherwise sets state 1 and notifies listeners.
        if (!PushPluginController.hasFirstFix(controller)) {
            PushPluginController.getStatusOf(controller).setLevel((byte) 1);

            controller.notifyStatusListeners();
        }
    }
}
