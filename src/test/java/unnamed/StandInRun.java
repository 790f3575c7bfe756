package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONObject;

import standin.HttpStandIn;
import standin.PushStandIn;
import standin.World;

/**
 * The stand-ins on loopback over a copy of stubs/standin/world.json (reconnects after 1 s, and the
 * changes a test asks), and the client's controller started on them as ValtevoMidlet.startApp starts
 * it: the phone's own ServiceFactory, http and https through the stand-in as proxy (its certificate
 * trusted), the lookup host mapped to this machine, the location device's stand-in at Berlin, the
 * emulator's record stores (emptied).
 */
final class StandInRun {
    final World world;
    final PushStandIn push;
    final HttpStandIn http;
    private final int lookupPort;
    /** The phone's lookups so far; offline, its sockets fail; its last link to the tracking service. */
    volatile int lookups;
    volatile boolean offline;
    private volatile Connection link;
    private final java.util.Vector started = new java.util.Vector();
    /** The status listener a phone started next gets before it starts, as startApp adds the MIDlet. */
    StatusListener status;

    StandInRun(String changes) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/standin/world.json").toPath()), "UTF-8"));
        data.put("settings", new JSONObject("{ping: 45, reconnect: 1, idle: 2, response: 25, retries: 2}"));
        JSONObject more = new JSONObject(changes);
        for (String key : more.keySet()) data.put(key, more.get(key));
        File file = File.createTempFile("world", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        world = new World(file);
        http = new HttpStandIn(world);
        push = new PushStandIn(world);
        lookupPort = push.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + http.start(0));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + http.startTls(0));
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(HttpStandIn.tls().getSocketFactory());
        System.setProperty("microedition.location.version", "1.0");
        System.setProperty("location.lat", "52.52");
        System.setProperty("location.lon", "13.405");
        TestDevice.start();
        // a phone that never ran: no record stores
        String[] stores = javax.microedition.rms.RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) javax.microedition.rms.RecordStore.deleteRecordStore(stores[i]);
        java.lang.reflect.Field store = RecordStoreHandler.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
    }

    /** A phone started (again): a new controller over the same record stores. */
    PushPluginController start(ServiceListener deck) {
        final ConnectionFactory phone = new ConnectionFactory();
        final ResourceFactory loopback = new ResourceFactory() {
            public Connection open(String url) throws IOException {
                if (offline) throw new IOException("offline");
                if (!url.equals(ServerConfig.socketUrl)) return link = phone.open(url);
                lookups++;
                return phone.open("socket://127.0.0.1:" + lookupPort);
            }
            public ResourceProvider create() { return phone.create(); }
        };
        PushPluginController.singletonCheck = false;
        PushPluginController c = new PushPluginController("com.valtevo.me.android", false);
        if (deck != null) c.addListener(deck);
        if (status != null) c.addObserver(status);
        started.addElement(c);
        c.handleEvent(new ServiceFactory(new J2mePhoneInfo()) {
            public AnalyticsClient getAnalyticsClient() {
                return new AnalyticsClient(loopback, new LocationProviderFactoryImpl(null), ServiceLocator.getInstance(), Sha1Digest.getInstance(),
                    new J2mePhoneInfo(), RecordStoreHandler.getInstance(), StringTable.getInstance().describeByte((byte) 19));
            }
        }, null, new Object[0], ResourceManager.getInstance());
        return c;
    }

    /** Makes c the controller the screens reach through PushPluginController.getInstance(), as in the MIDlet; returns the one it replaces. */
    static Object instance(Object c) throws Exception {
        java.lang.reflect.Field f = PushPluginController.class.getDeclaredField("instance");
        f.setAccessible(true);
        Object before = f.get(null);
        f.set(null, c);
        return before;
    }

    /** The link drops (closed under the phone's reader). */
    void drop() {
        link.close();
    }

    static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        await(done, 15);
    }

    static void await(java.util.concurrent.Callable<Boolean> done, int seconds) throws Exception {
        for (int i = 0; i < seconds * 10 && !done.call(); i++) Thread.sleep(100);
        org.junit.Assert.assertTrue(done.call());
    }

    /** Exits the phones a test left running, then stops the stand-ins. */
    void stop() throws IOException {
        offline = false;
        for (int i = 0; i < started.size(); i++) {
            PushPluginController c = (PushPluginController) started.elementAt(i);
            if (c.running) c.reset();
        }
        http.stop();
        push.stop();
        for (String p : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort", "microedition.location.version", "location.lat", "location.lon"}) System.clearProperty(p);
    }
}
