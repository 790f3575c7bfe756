/*
 * Runs the client's own session classes against HttpStandIn and PushStandIn on loopback, both
 * built from one world file and started on free ports before each test. HTTP calls go through
 * HttpStandIn acting as an HTTP proxy. Each Phone wires a real AnalyticsClient and NetworkHost to
 * plain sockets and records every ClientListener call in its heard list. newAccount must run
 * before any Phone is built, because it sets the static ServerConfig that every session then uses
 * to find PushStandIn. await polls a condition and can keep feeding input, such as position fixes,
 * while it waits.
 */
package standin;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.*;

/** The client logs in through the stand-ins on loopback, with its own session classes. */
public class StandInsTest {
    World world;
    HttpStandIn http;
    PushStandIn push;
    int httpPort;
    int lookupPort;

    @Before public void start() throws Exception {
        world = new World(new File("stubs/standin/world.json"));
        http = new HttpStandIn(world);
        // start(0) lets the system pick a free port and returns the one bound, which get() then
        // uses as its proxy port.
        httpPort = http.start(0);
        push = new PushStandIn(world);
        // This port is the lookup endpoint that newAccount writes into ServerConfig.
        lookupPort = push.start(0);
    }

    @After public void stop() throws Exception {
        http.stop();
        push.stop();
    }

    static final String MW = "http://aq.mw.service.example";

    List<String> get(String url) throws Exception {
        java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", httpPort));
        BufferedReader r = new BufferedReader(new InputStreamReader(new URL(url).openConnection(proxy).getInputStream(), "UTF-8"));
        List<String> lines = new ArrayList<>();
        // Collects every line of the response body until end of stream.
        for (String l; (l = r.readLine()) != null; ) lines.add(l);
        return lines;
    }

    /** A phone: the client's session (AnalyticsClient, CommToServer, NetworkHost) on sockets of this machine. */
    static class Phone {
        final AnalyticsClient session;
        final NetworkHost host;
        /** What NetworkHost told the controller: {method name, args...}. */
        final List<Object[]> heard = new java.util.concurrent.CopyOnWriteArrayList<>();

        Phone(String user, String password) {
            ResourceFactory sockets = new ResourceFactory() {
                public Connection open(String url) throws java.io.IOException {
                    URI u = URI.create(url);
                    // Only the host and port of the URL are used, so any scheme or path the
                    // session passes still ends up as a plain TCP socket.
                    final Socket s = new Socket(u.getHost(), u.getPort());
                    return new Connection() {
                        public java.io.InputStream getInputStream() throws java.io.IOException { return s.getInputStream(); }
                        public java.io.OutputStream getOutputStream() throws java.io.IOException { return s.getOutputStream(); }
                        public void close() { try { s.close(); } catch (java.io.IOException e) { } }
                    };
                }
                public ResourceProvider create() { return null; }
            };
            // Answers each PhoneInfo method by its return type: "test-phone" for String, false, 0
            // for byte and int, and null otherwise. The (Object) casts keep (byte) 0 boxed as a
            // Byte; without them the conditional would promote it to an Integer, and a proxy
            // returning an Integer for a byte method throws.
            PhoneInfo phone = (PhoneInfo) Proxy.newProxyInstance(PhoneInfo.class.getClassLoader(), new Class[] {PhoneInfo.class},
                (proxy, m, args) -> m.getReturnType() == String.class ? "test-phone" : m.getReturnType() == boolean.class ? Boolean.FALSE
                    : m.getReturnType() == byte.class ? (Object) (byte) 0 : m.getReturnType() == int.class ? (Object) 0 : null);
            // Records each call as {method name, args...} and answers true to methods returning
            // boolean and null to the others.
            ClientListener controller = (ClientListener) Proxy.newProxyInstance(ClientListener.class.getClassLoader(), new Class[] {ClientListener.class},
                (proxy, m, args) -> {
                    // A proxy gets null args for a method without parameters, so an empty array
                    // stands in and the entry holds just the name.
                    List<Object> call = new ArrayList<>(java.util.Arrays.asList(args == null ? new Object[0] : args));
                    call.add(0, m.getName());
                    heard.add(call.toArray());
                    return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
            // Answers null for every request, so the session gets no providers.
            ProviderFactoryRegistry noProviders = (type, parent, criteria, client, name) -> null;
            session = new AnalyticsClient(sockets, noProviders, ServiceLocator.getInstance(), Sha1Digest.getInstance(), phone, null, "");
            session.login("valtevo-me", user);
            // host is built with this node's name, and the node's parent is set to host, so
            // messages addressed to the node reach host.
            NamedEntry root = session.getNodeRegistry().create();
            host = new NetworkHost(session.getTrackingApi(), root.getName(), controller, null, session.getScheduler());
            host.setEnabled(true);
            root.setParent(host);
            // host also takes the session's pushed notifications, which is where the
            // updateServices and addIncomingEvent calls that holds() and last() read come from.
            session.getUserSession().setNotificationHandler(host);
            session.submit(host);
            // login() took only the user name; the password is added here, after host has been
            // wired in and submitted.
            session.getUserSession().addCredentials(new TextHolder(password));
        }

        /** The last call of that name, or null. */
        Object[] last(String method) {
            // Scans every recorded call and keeps overwriting found, so the latest match wins.
            // heard is a CopyOnWriteArrayList, so the loop walks a snapshot even while host is
            // still adding calls.
            Object[] found = null;
            for (Object[] call : heard) if (call[0].equals(method)) found = call;
            return found;
        }

        boolean holds(long serviceId) {
            // Only the latest updateServices batch counts: a service that was in an earlier batch
            // but left out of the latest one is not held. With no batch yet, the answer is false.
            Object[] batch = last("updateServices");
            if (batch != null) for (SubscriptionMessage m : ((ServiceBatch) batch[1]).getSubscriptions()) if (m.getSubscriptionId() == serviceId) return true;
            return false;
        }

        void stop() { session.start(false); }
    }

    /**
     * Only latitude and longitude are set, and the fix is marked valid.
     */
    static LocationFix fix(double lat, double lon) {
        LocationFix fix = new LocationFix();
        fix.setPoint(new Vector3(lat, lon));
        fix.setValid(true);
        return fix;
    }

    /** A new account from createCredentials, as {user, password}. */
    String[] newAccount() throws Exception {
        // ServerConfig is static, so every Phone created after this call logs in through
        // PushStandIn's lookup port.
        ServerConfig.setHost("127.0.0.1");
        ServerConfig.setPort(lookupPort);
        List<String> cred = get(MW + "/client/createCredentials?clientVersion=109&branding=valtevo-me&latitude=52.5&longitude=13.4");
        // createCredentials answers with exactly two lines, the user name and then the password,
        // which become {user, password}.
        assertEquals(2, cred.size());
        return cred.toArray(new String[0]);
    }

    void await(java.util.concurrent.Callable<Boolean> done, Runnable meanwhile) throws Exception {
        // At most 100 checks with 100 ms sleeps, about 10 s in all. meanwhile runs before each
        // sleep.
        for (int i = 0; i < 100 && !done.call(); i++) {
            if (meanwhile != null) meanwhile.run();
            Thread.sleep(100);
        }
        // done is checked one more time, so a condition that becomes true during the last sleep
        // still passes.
        assertTrue(done.call());
    }

    @Test public void logsInFromNewCredentialsToAnsweredSubscription() throws Exception {
        String[] me = newAccount();
        Phone mine = new Phone(me[0], me[1]), demo = new Phone("demo", "demo-pass");
        // The subscription needs both sessions known to PushStandIn, so the test waits until it
        // has a client for each user.
        await(() -> push.client(me[0]) != null && push.client("demo") != null, null);
        // a periodic job on demo's position, answered by the server and run on demo's phone
        final MapListener[] got = new MapListener[1];
        // got is a one-element array so the lambda can store the delivered message. The node's
        // parent lambda receives whatever answers are sent to this node.
        NamedEntry node = mine.session.getNodeRegistry().create();
        node.setParent((id, message) -> got[0] = message);
        Cooldown every = new Cooldown();
        every.setIntervalMillis(500);
        PeriodicJob job = new PeriodicJob();
        job.setDelegate(every);
        // Asks for demo's position under request id "job-1", with answers routed to the node by
        // its name.
        mine.session.getTrackingApi().subscribe(new PositionUpdateRequest("job-1", node.getName(), "demo", job));
        // demo reports a fix on every poll, so the job finds a position whenever it runs and its
        // answer lands in got[0].
        await(() -> got[0] != null, () -> demo.session.getPositionMonitor().onPositionFix(fix(52.52, 13.405)));
        // The payload is demo's fix, and latitude comes back as X: 52.52.
        assertEquals(52.52, ((LocationFix) ((PositionUpdateResponse) got[0]).getPayload()).getPoint().getX(), 1e-9);
        mine.stop();
        demo.stop();
    }

    @Test public void pushesTheServicesAndTheEventsInScope() throws Exception {
        String[] me = newAccount();
        Phone mine = new Phone(me[0], me[1]);
        // Service 101 has to appear in a pushed batch before delivery can target it.
        await(() -> mine.holds(101), null);
        mine.session.getPositionMonitor().onPositionFix(fix(52.52, 13.405));
        // scope level 1 is 500 m around the phone: both cafes
        mine.host.deliver(new long[] {101}, new byte[] {1});
        // deliver got service id 101 and scope level 1 in parallel arrays. It was called only
        // after the phone had a fix at 52.52, 13.405, because the scope is drawn around the
        // phone's position. The events come back as replaceEvents, with the entries as the third
        // argument.
        await(() -> mine.last("replaceEvents") != null, null);
        assertEquals(2, ((IndexedEntry[]) mine.last("replaceEvents")[2]).length);
        assertEquals("Cafe Central", ((IndexedEntry[]) mine.last("replaceEvents")[2])[0].getTitle());
        mine.stop();
    }

    @Test public void relaysChatToTheRoomAfterSubscribingItsChannel() throws Exception {
        String[] me = newAccount();
        Phone mine = new Phone(me[0], me[1]), demo = new Phone("demo", "demo-pass");
        // Before the channel subscription, mine holds service 101 and demo holds 102.
        await(() -> mine.holds(101) && demo.holds(102), null);
        String[] nonce = new String[2];
        // generateNonce answers with two lines. The "nonce=" line goes to index 0 and the other
        // line, used below as the session id, to index 1, each keeping the text after its first
        // '='.
        for (String line : get(MW + "/client/generateNonce")) nonce[line.startsWith("nonce=") ? 0 : 1] = line.substring(line.indexOf('=') + 1);
        // Signs with SHA-1 over the user and password salted with the nonce, written as hex. This
        // is the same hashedNonce scheme the HTTP subscribe expects.
        String signed = Sha1Digest.getInstance().toHex(Sha1Digest.getInstance().digestWithSalt(me[0], me[1], nonce[0]));
        // Subscribes this account to feed 21 over HTTP; the JSON answer must report success.
        assertTrue(get(MW + "/user/json/channels/subscribe.json?feedId=21&traxUsername=" + me[0] + "&hashedNonce=" + signed
            + "&sessionId=" + nonce[1]).get(0).contains("\"resp-succ\":true"));
        // The HTTP subscription is pushed to the session as service 102 in a later batch.
        await(() -> mine.holds(102), null);
        // -1 marks that no status has arrived yet; the callback stores the send status, and 0 is
        // expected.
        final byte[] state = {-1};
        mine.host.sendChat(null, "hello", IdBuilder.build(21, 7, "0"), s -> state[0] = s);
        await(() -> demo.last("addIncomingEvent") != null && state[0] == 0, null);
        // demo's controller receives the chat as addIncomingEvent, with the service id 102 as the
        // first argument and the text as the third.
        assertEquals(102L, demo.last("addIncomingEvent")[1]);
        assertEquals("hello", demo.last("addIncomingEvent")[3]);
        mine.stop();
        demo.stop();
    }
}
