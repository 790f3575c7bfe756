/*
 * Passes a URL to the midlet's platformRequest on a new thread that the constructor starts.
 * Creating an instance therefore opens the URL, and any failure is printed to standard error.
 */
package unnamed;

import com.valtevo.me.j2me_client.ValtevoMidlet;

class PlatformUrlOpener implements Runnable {

    String url;
    private final AlertSettingsScreen settingsScreen;

    public PlatformUrlOpener (AlertSettingsScreen settingsScreen, String url) {
        this.settingsScreen = settingsScreen;
        this.url = url;
        new Thread(this).start();
    }

    public void run() {
        try {
            ValtevoMidlet.midObj.platformRequest(url);
        } catch (Exception e) {
            System.err.println(e.getMessage() + ": Failed to call " + url);
        }
    }
}
