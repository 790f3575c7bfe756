/*
 * Checks whether the controller has a user name and a password, and when either is missing or
 * empty it sets the controller's status level to 2 and notifies its status listeners.
 */
package unnamed;

class CredentialCheck implements Runnable {
    private final PushPluginController controller;

    CredentialCheck(PushPluginController controller) {
        super();
        this.controller = controller;
    }

    public void run() {
        if((PushPluginController.getUserNameOf(this.controller) == null) || (PushPluginController.getUserNameOf(this.controller).equals(""))
                || (PushPluginController.getUserPasswordOf(this.controller) == null)
                || (PushPluginController.getUserPasswordOf(this.controller).equals("")))
        {
            // Both the level change and the notification happen only when a credential is absent,
            // so complete credentials leave the status untouched.
            PushPluginController.getStatusOf(this.controller).setLevel((byte) 2);
            this.controller.notifyStatusListeners();
        }
    }
}
