/*
 * Opens a URL through the midlet's platformRequest on a new thread that the constructor starts, so
 * the caller does not block. A failure is only printed to standard error.
 */
package unnamed;

import com.valtevo.me.j2me_client.ValtevoMidlet;

public class PlatformLauncher implements Runnable {

    String url;
    private final DeckChannelScreen screen;

    public PlatformLauncher(DeckChannelScreen deckChannelScreen, String url) {
        this.screen = deckChannelScreen;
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
