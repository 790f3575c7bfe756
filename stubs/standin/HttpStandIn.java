/*
 * Answers each provider URL from World's data file and accounts rather than from live services,
 * and draws every image itself as a flat colour.
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import unnamed.StringTable;

/**
 * Stands for the provider's HTTP services that the client's StringTable URLs name (createCredentials,
 * generateNonce, register.json, client/subscription, the channel JSON, servlets-war/xcode, pictures,
 * help pages) and for the static map renderer (a blank PNG of the asked size). A run points every
 * http:// request here with -Dhttp.proxyHost/-Dhttp.proxyPort, so the request line carries the
 * absolute URL; the host only tells the map renderer and pictures apart. Answers come from World.
 * The https:// URLs (the services under StringTable's urls[7], the help pages) reach the same handler
 * through the TLS side: a proxy port for -Dhttps.proxyHost/-Dhttps.proxyPort that answers CONNECT and
 * tunnels to an HttpsServer, whose certificate (self-signed, for those hosts) a client JVM trusts through
 * -Djavax.net.ssl.trustStore, a file writeTrustStore writes, and -Djavax.net.ssl.trustStorePassword.
 */
public class HttpStandIn {
    public static final String STORE_PASSWORD = "standin";
    private static KeyStore keys;
    private static SSLContext tls;
    private final World world;
    private HttpServer server;
    private HttpsServer tlsServer;
    private ServerSocket tunnels;

    public HttpStandIn(World world) { this.world = world; }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** The TLS side on the proxy port (0: any free one); returns that port. */
    public int startTls(int port) throws IOException {
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        tlsServer.createContext("/", this::handle);
        tlsServer.start();
        final int to = tlsServer.getAddress().getPort();
        final ServerSocket s = tunnels = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try {
                while (true) {
                    Socket c = s.accept();
                    daemon(() -> tunnel(c, to));
                }
            } catch (IOException e) { /* stopped */ }
        });
        return s.getLocalPort();
    }

    public void stop() {
        server.stop(0);
        if (tlsServer == null) return;
        tlsServer.stop(0);
        try { tunnels.close(); } catch (IOException e) { /* closed */ }
    }

    private void handle(HttpExchange x) throws IOException {
        URI uri = x.getRequestURI();
        Map<String, String> q = query(uri.getRawQuery());
        String path = uri.getPath(), type = "text/plain; charset=UTF-8";
        Object body;
        try {
            if (path.endsWith("/staticmap")) {
                String[] size = q.getOrDefault("size", "240x320").split("x");
                // Only size (default 240x320) is read, and the result is one flat colour whatever
                // centre, zoom or markers the request names, whereas a static map renderer draws
                // the map those parameters describe.
                body = png(Integer.parseInt(size[0]), Integer.parseInt(size[1]), "#e8e4d8");
                type = "image/png";
            } else if (path.startsWith("/help/")) {
                String page = path.substring(path.lastIndexOf('/') + 1);
                String text = world.data.optJSONObject("help").optString(page, null);
                body = text == null ? null : "<html><head><title>" + page + "</title></head><body><p>" + text + "</p></body></html>";
                type = "text/html; charset=UTF-8";
            } else if (path.startsWith("/client/") || path.startsWith("/user/json/") || path.equals("/servlets-war/xcode")) {
                body = service(path.substring(path.lastIndexOf('/') + 1), q);
            } else {
                JSONObject pic = picture(uri.toString());
                System.out.println("[HttpStandIn] picture " + uri + (pic == null ? ": none" : ""));
                // A picture URL gets a flat block of the width, height and colour that the data
                // file lists for that exact URL, not the picture the real host serves; an unlisted
                // URL gets a 404 with an empty body.
                body = pic == null ? null : png(pic.getInt("width"), pic.getInt("height"), pic.getString("color"));
                type = "image/png";
            }
        } catch (RuntimeException e) {
            body = null;
            System.err.println("[HttpStandIn] " + uri + ": " + e);
        }
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body == null ? new byte[0] : body.toString().getBytes("UTF-8");
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = x.getResponseBody()) { out.write(bytes); }
    }

    /** The services under the <MW> host, by the last segment of their path. */
    Object service(String name, Map<String, String> q) {
        String user = q.containsKey("traxUser") ? q.get("traxUser") : q.get("traxUsername");
        boolean signed = world.signed(user, q.get("hashedNonce"), q.get("sessionId"));
        switch (name) {
        case "generateNonce": {
            String[] n = world.newNonce();
            return "nonce=" + n[0] + "\nsessionId=" + n[1] + "\n";
        }
        case "createCredentials": {
            String[] c = world.createAccount(q.get("device"));
            return c[0] + "\n" + c[1] + "\n";
        }
        case "subscription": {
            StringBuilder b = new StringBuilder();
            for (String id : q.get("id").split(",")) {
                JSONObject s = world.services.get(Long.parseLong(id));
                if (s != null) b.append(metadata(s));
            }
            return b.length() == 0 ? null : b.toString();
        }
        case "xcode": {
            JSONObject cell = cell(q);
            return cell == null ? "success=false\n"
                : "lat=" + cell.getDouble("lat") + "\nlon=" + cell.getDouble("lon") + "\nconf=" + cell.getInt("conf") + "\n";
        }
        case "register.json": {
            // the client takes the presence of resp-succ as success: a refusal carries resp-err alone
            JSONObject r = new JSONObject(signed ? register(world.account(user), q) : result("not signed in"));
            if (!r.getBoolean("resp-succ")) r.remove("resp-succ");
            return r.toString();
        }
        case "new.json":
            return directory(world.data.optString("directory", ""), world.childChannels(0), user);
        case "my.json": {
            List<JSONObject> mine = new ArrayList<>();
            for (long id : world.subscriptionsOf(user)) mine.add(world.channels.get(world.services.get(id).getLong("feed")));
            return directory("", mine, user);
        }
        case "detail.json": {
            if (!signed) return result("not signed in");
            long feed = q.containsKey("feedId") ? Long.parseLong(q.get("feedId"))
                : world.services.get(Long.parseLong(q.get("subscId"))).getLong("feed");
            JSONObject c = world.channels.get(feed);
            return c == null ? result("no such channel") : directory(c.optString("desc"), world.childChannels(feed), user);
        }
        case "subscribe.json": {
            if (!signed) return result("not signed in");
            JSONObject s = world.serviceOfFeed(Long.parseLong(q.get("feedId")));
            if (s == null) return result("channel offers no service");
            return world.setSubscribed(user, s.getLong("id"), true) ? result(null) : result("already subscribed");
        }
        case "unsubscribe.json":
            if (!signed) return result("not signed in");
            return world.setSubscribed(user, Long.parseLong(q.get("subscId")), false) ? result(null) : result("not subscribed");
        default:
            return null;
        }
    }

    /** {resp-succ: true} or {resp-succ: false, resp-err: why}. */
    private static String result(String error) {
        JSONObject r = new JSONObject().put("resp-succ", error == null);
        return (error == null ? r : r.put("resp-err", error)).toString();
    }

    /** Sign in (loginaction) needs a known email and password; registering needs a new email. */
    private String register(JSONObject account, Map<String, String> q) {
        String email = q.get("email"), pass = q.get("passwrd");
        synchronized (world) {
            JSONObject known = world.accountByEmail(email);
            if (q.containsKey("loginaction"))
                return known != null && pass.equals(known.optString("web")) ? result(null) : result("unknown email or password");
            if (known != null) return result("email already registered");
            if (pass.length() < 4 || q.get("prename").isEmpty() || q.get("surname").isEmpty()) return result("incomplete form");
            account.put("email", email).put("web", pass).put("prename", q.get("prename")).put("surname", q.get("surname"));
        }
        return result(null);
    }

    private String directory(String desc, Iterable<JSONObject> children, String user) {
        JSONArray a = new JSONArray();
        for (JSONObject c : children) {
            JSONObject s = world.serviceOfFeed(c.getLong("id"));
            a.put(new JSONObject().put("chan-id", c.getLong("id")).put("chan-name", c.getString("name"))
                .put("chan-icon-url", c.optString("icon")).put("chan-desc", c.optString("desc"))
                .put("subscribed", s != null && world.subscriptionsOf(user).contains(s.getLong("id"))));
        }
        return new JSONObject().put("chan-desc", desc).put("children", a).toString();
    }

    /** client/subscription: key=value lines of the service, ended by <snip>. */
    String metadata(JSONObject s) {
        StringBuilder b = new StringBuilder("serviceID=").append(s.getLong("id")).append('\n');
        b.append("name=").append(s.getString("name")).append('\n');
        if (s.has("feed")) b.append("feedId=").append(s.getLong("feed")).append('\n');
        JSONObject meta = s.optJSONObject("meta");
        for (String k : meta == null ? new TreeSet<String>() : new TreeSet<>(meta.keySet()))
            b.append(k).append('=').append(meta.get(k)).append('\n');
        if (s.has("persistent")) b.append("persistentevent=").append(Events.persistentHex(s.getJSONObject("persistent"))).append('\n');
        return b.append("<snip>\n").toString();
    }

    /** GSM cells by mcc, mnc, lac, cellId; CDMA (mcc=0) by sid, nid, bid in the same slots. */
    private JSONObject cell(Map<String, String> q) {
        String[] key = q.containsKey("sid") ? new String[] {"0", q.get("sid"), q.get("nid"), q.get("bid")}
            : new String[] {q.get("mcc"), q.get("mnc"), q.get("lac"), q.get("cellId")};
        for (Object o : world.data.getJSONArray("cells")) {
            JSONObject c = (JSONObject) o;
            if (("" + c.getInt("mcc")).equals(key[0]) && ("" + c.getInt("mnc")).equals(key[1])
                && ("" + c.getInt("lac")).equals(key[2]) && ("" + c.getInt("cell")).equals(key[3])) return c;
        }
        return null;
    }

    private JSONObject picture(String url) {
        for (Object o : world.data.getJSONArray("pictures")) if (((JSONObject) o).getString("url").equals(url)) return (JSONObject) o;
        return null;
    }

    /** A flat PNG of one colour ("#rrggbb"). */
    static byte[] png(int w, int h, String color) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, w, h);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new RuntimeException(e); }
        return out.toByteArray();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            int eq = p.indexOf('=');
            try {
                // a repeated key (client/subscription's id=1&id=2) keeps every value, comma-separated
                if (eq > 0) m.merge(p.substring(0, eq), URLDecoder.decode(p.substring(eq + 1), "UTF-8"), (a, b) -> a + "," + b);
            } catch (IOException e) { throw new RuntimeException(e); }
        }
        return m;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    /** Reads the CONNECT request's head (up to its empty line), answers 200 and pipes bytes both ways. */
    private static void tunnel(Socket client, int to) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), to)) {
            InputStream in = c.getInputStream();
            for (int n = 0, b; n < 4 && (b = in.read()) >= 0; ) n = b == "\r\n".charAt(n % 2) ? n + 1 : b == '\r' ? 1 : 0;
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
            daemon(() -> {
                try { pipe(in, server.getOutputStream()); server.shutdownOutput(); } catch (IOException e) { /* closed */ }
            });
            pipe(server.getInputStream(), c.getOutputStream());
        } catch (IOException e) { /* the client or the server closed */ }
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        out.flush();
    }

    /** The stand-in's key and self-signed certificate for its hosts, made once per JVM by the JDK's keytool. */
    private static synchronized KeyStore keys() throws IOException {
        if (keys != null) return keys;
        File f = File.createTempFile("standin", ".p12");
        f.delete();
        // the services' host (urls[7]) and the help pages' host (urls[0])
        String host = URI.create(StringTable.getInstance().describeByte((byte) 7)).getHost();
        String help = URI.create(StringTable.getInstance().describeByte((byte) 0)).getHost();
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
            "-alias", "standin", "-keyalg", "EC", "-dname", "CN=" + host, "-ext", "san=dns:" + host + ",dns:" + help, "-validity", "3650",
            "-storetype", "PKCS12", "-keystore", f.getPath(), "-storepass", STORE_PASSWORD).inheritIO().start();
        try {
            if (p.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(f)) { ks.load(in, STORE_PASSWORD.toCharArray()); }
            return keys = ks;
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            f.delete();
        }
    }

    /** Serves with the stand-in's key and trusts its certificate (a test JVM's default SSL socket factory). */
    public static synchronized SSLContext tls() throws IOException {
        if (tls != null) return tls;
        try {
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys(), STORE_PASSWORD.toCharArray());
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(keys());
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            return tls = c;
        } catch (GeneralSecurityException e) { throw new IOException(e); }
    }

    /** Writes the trust store (PKCS12, STORE_PASSWORD) with the stand-in's certificate alone, for -Djavax.net.ssl.trustStore. */
    public static void writeTrustStore(File to) throws IOException {
        try (OutputStream out = new FileOutputStream(to)) {
            KeyStore ts = KeyStore.getInstance("PKCS12");
            ts.load(null, null);
            ts.setCertificateEntry("standin", keys().getCertificate("standin"));
            ts.store(out, STORE_PASSWORD.toCharArray());
        } catch (GeneralSecurityException e) { throw new IOException(e); }
    }

    /** Runs the HTTP stand-in alone: <port> <dataFile> <tlsPort> <trustStoreFile>. */
    public static void main(String[] args) throws Exception {
        HttpStandIn http = new HttpStandIn(new World(new File(args[1])));
        writeTrustStore(new File(args[3]));
        int port = http.start(Integer.parseInt(args[0]));
        System.out.println("[HttpStandIn] listening on 127.0.0.1:" + port + ", TLS proxy on " + http.startTls(Integer.parseInt(args[2])));
    }
}
