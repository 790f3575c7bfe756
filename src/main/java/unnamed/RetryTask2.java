package unnamed;

/**
 * Marks the controller's status and notifies its listeners when no nonce is
 * ready yet.
 */
class RetryTask2 implements Runnable {

    /** Controller this task acts on. */
    private final PushPluginController controller;

    /**
     * Constructs a retry task for the given controller.
     * 
     * @param d
     *            controller to act on
     */
    RetryTask2(PushPluginController d) {
        this.controller = d;
    }

    /**
     * {@inheritDoc}
     */
    public void run() {
        // Does nothing when a nonce is ready; otherwise sets state 1 and notifies listeners.
        if (!PushPluginController.hasNonceReady(controller)) {
            PushPluginController.getStatusOf(controller).setLevel((byte) 1);

            controller.notifyStatusListeners();
        }
    }
}
