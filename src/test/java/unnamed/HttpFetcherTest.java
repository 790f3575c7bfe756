/*
 * Runs a JDK HttpServer on a loopback port for each test, answering every path with the same
 * two-line body and with status 404 only for /missing, and checks HttpFetcher's line reading and
 * its error on that status. The JSON test needs no server: Response parses a nested array, and a
 * missing key or broken text raises ProtocolException.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * GET over MIDP's HttpConnection, and the JSON the channel store answers.
 */
public class HttpFetcherTest {
    private HttpServer server;
    private String base;

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port; base uses the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange x) throws IOException {
                // CRLF and LF line ends and a final newline: loadStrings must still yield exactly
                // the two lines.
                byte[] body = "nonce=ab12\r\nsessionId=7\n".getBytes("UTF-8");
                // The 404 still carries the body, so loadBytes must fail on the status alone.
                x.sendResponseHeaders(x.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
                OutputStream out = x.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void linesOfTheAnswerAndAnErrorForAnythingButOk() throws IOException {
        assertArrayEquals(new String[] {"nonce=ab12", "sessionId=7"}, new HttpFetcher().loadStrings(base + "/client/generateNonce"));
        try {
            new HttpFetcher().loadBytes(base + "/missing");
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void channelDetailsAndBadJson() throws ProtocolException {
        Response r = new Response("{\"chan-desc\":\"News\",\"children\":[{\"chan-id\":12,\"chan-name\":\"Sport\",\"chan-icon-url\":\"http://i/s.png\"}],\"resp-succ\":true}");
        assertEquals("News", r.getString("chan-desc"));
        assertEquals(true, r.getBoolean("resp-succ"));
        // Numbers come back as long, hence 12L.
        assertEquals(12L, r.getArray("children").get(0).getLong("chan-id"));
        assertEquals(1, r.getArray("children").size());
        try {
            r.getString("resp-err");
            fail();
        } catch (ProtocolException expected) {
        }
        try {
            new Response("{broken");
            fail();
        } catch (ProtocolException expected) {
        }
    }
}
