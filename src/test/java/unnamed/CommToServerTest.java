/*
 * Two loopback ServerSockets play the lookup and tracking servers, each served by its own thread
 * started in logIn. logIn points ServerConfig at the lookup, logs a real AnalyticsClient in, waits
 * until the session state reports logged in, and then checks the signature and token the peers
 * recorded. The peer threads store what they received in volatile fields, which the test thread
 * polls in bounded 100 ms loops. close() stops the session and closes both server sockets, which
 * ends the peers' accept loops.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.Deflater;

import org.junit.After;
import org.junit.Test;

/**
 * Log-in and requests against a peer on loopback that speaks the push protocol through the
 * project's codec: lookup with the signed nonce, handshake, then requests (12) answered with 13,
 * with 13 in a compressed PDU (7), with 30, or not answered within the response timeout the lookup gave (1 s); after the
 * server's [6] a fresh lookup follows the reconnect delay. A subscription (10, answered 29) gets
 * the pushes (11) for its id; a target notification (15) is answered (16) by the handler's reply;
 * the content delivery's status goes up as an update (45): the codec's output alone.
 */
public class CommToServerTest {
    /**
     * Sent by the lookup peer as field 15; the client must sign it with its user and password.
     */
    private static final byte[] NONCE = {7, 1, 2, 3};
    private ServerSocket lookup;
    private ServerSocket tracking;
    /**
     * The volatile fields below are written by the peer threads and read by the test thread.
     */
    private volatile byte[] signature;
    private volatile String token;
    /**
     * Handed out by the lookup and expected back in the tracking handshake.
     */
    private volatile String issued = "tok";
    /**
     * When true, every tracking handshake is answered 0, which refuses the connection.
     */
    private volatile boolean refuse;
    /**
     * One timestamp per accepted lookup connection; the reconnect test measures the gaps between
     * them.
     */
    private final java.util.Vector lookups = new java.util.Vector();
    private volatile String[] askedNames;
    private volatile int logins;
    /**
     * Output of the newest tracking connection. Writes from the test thread and from the peer
     * thread both lock this test object, so frames never interleave.
     */
    private volatile DataOutputStream trackingOut;
    /**
     * Stays -1 until a subscribe (10) arrives; the subscription test waits on it.
     */
    private volatile int subscriptionId = -1;
    private volatile String delivered;
    private volatile StatusMessage targetReply;
    /**
     * Stays -1 until an update (45) arrives, then holds how many bytes followed its
     * TransactionIds.
     */
    private volatile int uploadLeft = -1;
    private AnalyticsClient client;

    @After
    public void close() throws Exception {
        if (client != null) {
            CommToServer.stopSession(AnalyticsClient.sessionOf(client));
        }
        // Closing the server sockets makes accept() throw, which ends both peer loops.
        lookup.close();
        tracking.close();
    }

    private void logIn() throws Exception {
        // Port 0 picks a free port; backlog 5; bound to loopback only.
        lookup = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        tracking = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // The client finds only the lookup through ServerConfig; the lookup's reply gives it the
        // tracking address.
        ServerConfig.setHost("localhost");
        ServerConfig.setPort(lookup.getLocalPort());
        new Thread(new Runnable() { public void run() { lookupPeer(); } }).start();
        new Thread(new Runnable() { public void run() { trackingPeer(); } }).start();

        client = new AnalyticsClient(new ConnectionFactory(), null, new StreamFactory(), Sha1Digest.getInstance(), new J2mePhoneInfo(), null, "test");
        client.login("valtevo-me", "alice");
        client.getUserSession().addCredentials(new TextHolder("secret"));
        // Waits up to 10 s for the background login to finish.
        for (int i = 0; i < 100 && !AnalyticsClient.sessionStateOf(client).isLoggedIn(); i++) {
            Thread.sleep(100);
        }
        assertTrue(AnalyticsClient.sessionStateOf(client).isLoggedIn());
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update("alicesecret".getBytes());
        // digest(NONCE) adds the nonce last, so the expected signature is SHA-1 of "alice" +
        // "secret" followed by the nonce bytes.
        assertArrayEquals(sha1.digest(NONCE), signature);
        assertEquals(issued, token);
    }

    @Test
    public void refusedReconnectsWaitLongerEachTime() throws Exception {
        // After the login, refuse is set so every later handshake is turned down, and byte 6 drops
        // the link, forcing a fresh lookup.
        logIn();
        refuse = true;
        trackingOut.writeByte(6);
        trackingOut.flush();
        for (int i = 0; i < 100 && lookups.size() < 5; i++) {
            Thread.sleep(100);
        }
        // the lookup gave 1 s to 2 s over 3 failures: 1.33, 1.67 and 2 s after the three refusals
        assertTrue(((Long) lookups.elementAt(4)).longValue() - ((Long) lookups.elementAt(1)).longValue() >= 4800);
    }

    @Test
    public void aTokenOfMoreThan127BytesComesBackWhole() throws Exception {
        // One two-byte character plus 199 one-byte ones: 201 bytes, past 127, the largest signed
        // byte. logIn then checks the token arrives unchanged.
        issued = "\u00fc" + new String(new char[199]).replace('\0', 'k'); // 201 bytes in UTF-8
        logIn();
    }

    @Test
    public void logsInAndMatchesRepliesToRequestsById() throws Exception {
        logIn();
        // The peer answers type 12 with 13 and an empty ItemList under the same request id, and
        // records the names it was asked for.
        Reply reply = client.getTrackingApi().request("root", new ListPacket(new String[] {"bob", "carol"}));
        assertTrue(reply instanceof ItemList);
        assertArrayEquals(new String[] {"bob", "carol"}, askedNames);
        // "zip" makes the peer send the same reply deflated inside a type-7 frame.
        assertTrue(client.getTrackingApi().request("root", new ListPacket(new String[] {"zip", "x"})) instanceof ItemList);
        // "fail" gets a 30 carrying code 22, which the client raises as an ApiException.
        assertRequestFails(new String[] {"fail", "x"}, "api error 22");
        long start = System.currentTimeMillis();
        // "silent" gets no answer, so the request fails only after the 1 s response timeout, with
        // code 21.
        assertRequestFails(new String[] {"silent", "x"}, "api error 21");
        assertTrue(System.currentTimeMillis() - start >= 1000);

        // Byte 6 drops the link; the client then does a second lookup, which logins counts.
        trackingOut.writeByte(6);
        trackingOut.flush();
        for (int i = 0; i < 100 && logins < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, logins);
    }

    @Test
    public void subscriptionAndTargetPushesReachTheirHandlers() throws Exception {
        logIn();
        NamedEntry node = client.getNodeRegistry().create();
        // Records the request id of whatever message is delivered to this node.
        node.setParent(new DeliveryTarget() {
            public void deliver(String requestId, MapListener message) { delivered = requestId; }
        });
        // handlePdu returns the pushed data unchanged, so the client's 16 reply should carry "ok".
        client.getUserSession().setNotificationHandler(new PduReceiver() {
            public byte[] handlePdu(byte[] target, byte[] data) { return data; }
            public void receivePdu(byte[] target, byte[] data) {}
        });
        // The peer records the id from the 10 message and answers it with 29.
        client.getTrackingApi().subscribe(new PositionUpdateRequest("sub1", node.getName(), "bob", null));
        // Waits up to 5 s for the subscription id the push below must carry.
        for (int i = 0; i < 50 && subscriptionId < 0; i++) {
            Thread.sleep(100);
        }
        ByteArrayOutputStream push = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(push);
        // A type-11 push for the recorded id, with a position update encoded by the project's
        // codec.
        p.writeByte(11);
        p.writeInt(subscriptionId);
        new StreamCodec2(null, p).writeMapListener(new PositionUpdateResponse(new LocationFix()));
        send(push.toByteArray());
        // The buffer is reused for the next frame.
        push.reset();
        // A type-15 notification with id 77 that carries a target reference; the peer expects the
        // reply as type 16 with the same id.
        p.writeByte(15);
        p.writeInt(77);
        TargetReference t = new TargetReference();
        t.target = "x".getBytes();
        t.data = "ok".getBytes();
        t.writeTo(new StreamCodec2(null, p));
        send(push.toByteArray());
        // Submitting a NetworkHost for the node leads to the type-45 update, whose remaining byte
        // count must come out as 0.
        client.submit(new NetworkHost(client.getTrackingApi(), node.getName(), null, null, null));
        for (int i = 0; i < 50 && (delivered == null || targetReply == null || uploadLeft < 0); i++) {
            Thread.sleep(100);
        }
        assertEquals("sub1", delivered);
        assertEquals(0, targetReply.getStatus());
        assertArrayEquals("ok".getBytes(), targetReply.getMessage());
        assertEquals(0, uploadLeft);
    }

    /**
     * Frames a body as byte 0 followed by the DataIo byte array; synchronized so it never
     * interleaves with the peer thread's type-7 writes.
     */
    private synchronized void send(byte[] body) throws IOException {
        trackingOut.writeByte(0);
        DataIo.writeByteArray(trackingOut, body);
        trackingOut.flush();
    }

    private void assertRequestFails(String[] names, String message) {
        try {
            client.getTrackingApi().request("root", new ListPacket(names));
            // Reaching this line means the request succeeded when it should have thrown.
            fail();
        } catch (ApiException e) {
            assertEquals(message, e.getMessage());
        }
    }

    private void lookupPeer() {
        try {
          // Serves one lookup connection at a time until the server socket is closed, at which
          // point accept throws and the loop ends.
          while (true) {
            Socket s = lookup.accept();
            lookups.addElement(new Long(System.currentTimeMillis()));
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            StreamCodec2 codec = new StreamCodec2(in, out);
            // The first message is a FieldList with the nonce as field 15; the client answers with
            // its own FieldList, with the signature in field 2.
            new FieldList(new TypedField[] {new ByteArrayValue((short) 15, NONCE)}).writeTo(codec);
            out.flush();
            FieldList login = new FieldList();
            login.readFrom(codec);
            signature = ((ByteArrayValue) login.getField((short) 2)).getData();
            // This configuration is what the client takes from the lookup, including the 1 s
            // response timeout and the reconnect delays the tests measure.
            new FieldList(new TypedField[] {new IntField((short) 3, 45), new IntField((short) 4, 1), new IntField((short) 8, 2),
                new BooleanField((short) 12, true), new IntField((short) 13, 1), new IntField((short) 14, 3)}).writeTo(codec);
            // After the fields come a byte 1, the tracking address and the token.
            out.writeByte(1);
            DataIo.writeByteString(out, "socket://localhost:" + tracking.getLocalPort());
            DataIo.writeByteString(out, issued);
            out.flush();
            s.close();
            // Counted only once the reply has been sent in full.
            logins++;
          }
        } catch (Exception e) {
            // closed at the end
        }
    }

    private void trackingPeer() {
        // A closed link ends the inner loop through the exception, and this loop then accepts the
        // next connection as long as the server socket is open.
        while (!tracking.isClosed()) {
          try {
            Socket s = tracking.accept();
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            // Each new connection replaces trackingOut, so test writes always go to the newest
            // link.
            trackingOut = out;
            // The handshake is one byte and then the token; the answer is 1 to accept or 0 to
            // refuse.
            in.readByte();
            token = DataIo.readByteString(in);
            out.writeByte(refuse ? 0 : 1);
            out.flush();
            while (true) {
                // Only a 0 byte starts a framed body; any other byte is skipped on its own.
                if (in.readByte() != 0) {
                    continue;
                }
                DataInputStream body = new DataInputStream(new ByteArrayInputStream(DataIo.readByteArray(in)));
                byte type = body.readByte();
                // A 45 body is a TransactionIds record; whatever bytes follow it are kept in
                // uploadLeft.
                if (type == 45) {
                    new TransactionIds().readFrom(new StreamCodec2(body, null));
                    uploadLeft = body.available();
                    continue;
                }
                // A '.' body carries no request id, so 0 is used for it.
                int id = type == '.' ? 0 : body.readInt();
                if (type == 10) {
                    subscriptionId = id;
                    // The subscription is confirmed with 29 and the same id, as a 5-byte framed
                    // body.
                    send(ByteBuffer.allocate(5).put((byte) 29).putInt(id).array());
                } else if (type == 16 && id == 77) {
                    StatusMessage m = new StatusMessage();
                    m.readFrom(new StreamCodec2(body, null));
                    targetReply = m;
                }
                // Only requests (12) get an answer past this point.
                if (type != 12) {
                    continue;
                }
                String[] names = ((ListPacket) new StreamCodec2(body, null).readContext()).getNames();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                DataOutputStream r = new DataOutputStream(reply);
                // "silent" leaves the request unanswered, which lets it run into the client's
                // response timeout.
                if (names[0].equals("silent")) {
                    continue;
                } else if (names[0].equals("fail")) {
                    r.writeByte(30);
                    r.writeInt(id);
                    r.writeByte(22);
                } else {
                    askedNames = names;
                    r.writeByte(13);
                    r.writeInt(id);
                    new StreamCodec2(null, r).writeReply(new ItemList(new LocationFix[0]));
                }
                byte[] data = reply.toByteArray();
                if (names[0].equals("zip")) {
                    Deflater zip = new Deflater();
                    zip.setInput(data);
                    zip.finish();
                    // Length plus 64 leaves room for deflate's overhead on short input, so a
                    // single deflate() call writes the whole stream and returns its length for
                    // copyOf.
                    byte[] packed = new byte[data.length + 64];
                    // Locks the same object as send(), because this type-7 frame is written
                    // straight to out.
                    synchronized (this) {
                        out.writeByte(7);
                        DataIo.writeByteArray(out, Arrays.copyOf(packed, zip.deflate(packed)));
                        out.flush();
                    }
                } else {
                    send(data);
                }
            }
          } catch (Exception e) {
            // the link was closed
          }
        }
    }
}
