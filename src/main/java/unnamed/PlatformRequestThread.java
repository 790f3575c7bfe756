/*
 * Hands a URL to the midlet's platformRequest on its own thread, started by the constructor, so
 * the caller does not wait; any exception is printed with the URL.
 */
package unnamed;

import com.valtevo.me.j2me_client.ValtevoMidlet;

class PlatformRequestThread implements Runnable
{
    String url;
    private final EventDetailScreen owner;

    public PlatformRequestThread(EventDetailScreen owner, String url)
    {
        this.owner = owner;
        this.url = url;
        (new Thread(this)).start();
    }

    public void run()
    {
        try
        {
            ValtevoMidlet.midObj.platformRequest(this.url);
        }
        catch (Exception e)
        {
            System.err.println((new StringBuffer()).append(e.getMessage()).append(": Failed to call ").append(this.url).toString());
        }
    }
}
