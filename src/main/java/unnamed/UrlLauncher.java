/*
 * The constructor starts a thread at once, so creating an instance asks the MIDlet to open url
 * through platformRequest; any exception is printed to standard error together with the url.
 */
package unnamed;

import com.valtevo.me.j2me_client.ValtevoMidlet;

class UrlLauncher implements Runnable {

    String url;

    private final ServiceButton button;

    public UrlLauncher(ServiceButton servicebutton, String s) {
        button = servicebutton;
        url = s;
        (new Thread(this)).start();
    }

    public void run() {
        try {
            ValtevoMidlet.midObj.platformRequest(url);
        } catch (Exception exception) {
            System.err.println((new StringBuffer()).append(exception.getMessage()).append(": Failed to call ").append(url).toString());
        }
    }
}
