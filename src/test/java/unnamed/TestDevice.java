package unnamed;

import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

/**
 * Starts MicroEmulator's headless 240x320 device once per JVM (lcdui classes need it) and keeps
 * the emulator's log, where platformRequest leaves the URLs the client asked the phone to open.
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
        Logger.addAppender(new LoggerAppender() {
            public void append(LoggingEvent event) {
                log.append(event.getMessage()).append('\n');
            }
        });
        new Thread() {
            public void run() {
                Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320",
                        Host.class.getName() });
            }
        }.start();
        while (!started) {
            TestDevice.class.wait();
        }
    }
}
