package unnamed;

import javax.microedition.midlet.MIDlet;

import com.valtevo.me.j2me_client.ValtevoMidlet;

import org.microemu.app.Headless;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

/**
 * Starts MicroEmulator's headless 240x320 device once per JVM (lcdui classes need it) and keeps
 * the emulator's log, where platformRequest leaves the URLs the client asked the phone to open.
 * The client's MIDlet is constructed (not started), so its deck and display exist.
 */
public final class TestDevice {
    public static class Host extends MIDlet {
        protected void startApp() {
            synchronized (TestDevice.class) {
                started = true;
                TestDevice.class.notifyAll();
            }
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    static final StringBuffer log = new StringBuffer();
    private static boolean started;

    static synchronized void start() throws InterruptedException {
        if (started) {
            return;
        }
        new Thread() {
            public void run() {
                Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320",
                        Host.class.getName() });
            }
        }.start();
        while (!started) {
            TestDevice.class.wait();
        }
        Logger.addAppender(new LoggerAppender() {
            public void append(LoggingEvent event) {
                log.append(event.getMessage()).append('\n');
            }
        });
        new ValtevoMidlet();
    }

    /** Waits up to 2 s for the emulator to log text (platformRequest logs from its own thread). */
    static boolean logged(String text) throws InterruptedException {
        for (int i = 0; i < 40 && log.toString().indexOf(text) < 0; i++) {
            Thread.sleep(50);
        }
        return log.toString().indexOf(text) >= 0;
    }

    static Service service(long id, int type) {
        Service s = new Service(id, PushPluginController.getInstance());
        s.setType((byte) type);
        s.setName("service " + id);
        return s;
    }
}
