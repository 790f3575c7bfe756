/*
 * Runnable that saves the given controller's services when run.
 */
package unnamed;

class ServiceSaveTask implements Runnable {

    private final PushPluginController psc;

    ServiceSaveTask(PushPluginController psc) {
        this.psc = psc;
    }

    public void run() {
        PushPluginController.saveServicesOf(this.psc);
    }
}
