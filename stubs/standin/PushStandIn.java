package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

import org.json.JSONObject;

import unnamed.BooleanField;
import unnamed.ByteArrayValue;
import unnamed.Context;
import unnamed.DataIo;
import unnamed.FieldList;
import unnamed.IntField;
import unnamed.ItemList;
import unnamed.ListPacket;
import unnamed.LocationFix;
import unnamed.PositionEvent;
import unnamed.PositionUpdateRequest;
import unnamed.PositionUpdateResponse;
import unnamed.StatusMessage;
import unnamed.StreamCodec2;
import unnamed.StringField;
import unnamed.SynchNotification;
import unnamed.TargetReference;
import unnamed.TransactionIds;
import unnamed.TypedField;
import unnamed.Vector3;

/**
 * Stands for the push server: the lookup service (nonce, SHA-1 check of client id, password and
 * nonce against World's accounts, connection settings, the tracking address on this machine and a
 * token) and the tracking service (token check, accept byte, pings, subscriptions, requests by id,
 * position queries and jobs, pushes of services and events, chat relay, [6] re-login). Messages go
 * through the client's own StreamCodec2 and field classes.
 */
public class PushStandIn implements World.Listener {
    final World world;
    private ServerSocket lookup, tracking;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, java.util.Set<String>> rooms = new HashMap<>();
    final Map<String, Client> clients = new HashMap<>();
    private int nextId = 1;

    public PushStandIn(World world) {
        this.world = world;
        world.addListener(this);
    }

    /** Opens the lookup port and the tracking port (lookupPort + 1; 0 picks free ports). */
    public int start(int lookupPort) throws IOException {
        InetAddress here = InetAddress.getByName("127.0.0.1");
        lookup = new ServerSocket(lookupPort, 50, here);
        tracking = new ServerSocket(lookupPort == 0 ? 0 : lookupPort + 1, 50, here);
        accept(lookup, true);
        accept(tracking, false);
        return lookup.getLocalPort();
    }

    public int trackingPort() { return tracking.getLocalPort(); }

    public void stop() throws IOException {
        lookup.close();
        tracking.close();
        synchronized (clients) { for (Client c : clients.values()) c.close(); }
    }

    private void accept(final ServerSocket server, final boolean isLookup) {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket s = server.accept();
                    new Thread(() -> {
                        try {
                            if (isLookup) lookup(s); else new Client(s).run();
                        } catch (IOException e) {
                            System.err.println("[PushStandIn] " + (isLookup ? "lookup" : "tracking") + ": " + e);
                        } finally {
                            try { s.close(); } catch (IOException e) { }
                        }
                    }).start();
                } catch (IOException e) { /* closed */ }
            }
        });
        t.start();
    }

    synchronized int newId() { return nextId++; }

    /** Lookup: {15: nonce} out, the client's fields in, settings back, then the address and a token. */
    void lookup(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        StreamCodec2 codec = new StreamCodec2(in, out);
        byte[] nonce = World.sha1().fromHex(world.randomHex(16));
        new FieldList(new TypedField[] {new ByteArrayValue((short) 15, nonce)}).writeTo(codec);
        out.flush();
        FieldList request = new FieldList();
        request.readFrom(codec);
        String user = ((StringField) request.getField((short) 1)).getValue();
        boolean ok = world.signedRaw(user, nonce, ((ByteArrayValue) request.getField((short) 2)).getData());
        JSONObject set = world.data.getJSONObject("settings");
        new FieldList(new TypedField[] {
            new IntField((short) 3, set.getInt("ping")), new IntField((short) 4, set.getInt("reconnect")),
            new IntField((short) 8, set.getInt("idle")), new IntField((short) 13, set.getInt("response")),
            new IntField((short) 14, set.getInt("retries")), new BooleanField((short) 12, ok)}).writeTo(codec);
        if (ok) {
            String token = world.randomHex(12);
            synchronized (tokens) { tokens.put(token, user); }
            DataIo.writeByte(out, (byte) 1);
            DataIo.writeByteString(out, "socket://127.0.0.1:" + tracking.getLocalPort());
            DataIo.writeByteString(out, token);
        }
        out.flush();
        System.out.println("[PushStandIn] lookup " + user + (ok ? " accepted" : " refused"));
    }

    public void subscriptionsChanged(String user) {
        Client c = client(user);
        if (c != null) c.pushServices();
    }

    Client client(String user) {
        synchronized (clients) { return clients.get(user); }
    }

    /** Tells a logged-in client to drop its token and log in again ([6]). */
    public boolean relogin(String user) {
        Client c = client(user);
        if (c == null) return false;
        synchronized (tokens) { tokens.values().remove(user); }
        c.write(new byte[] {6});
        c.close();
        return true;
    }

    /** One tracking connection. */
    class Client {
        final Socket socket;
        DataOutputStream out;
        String user;
        LocationFix position;
        int sentVersion = -1;
        final Map<Integer, PositionUpdateRequest> subscriptions = new HashMap<>();
        /** Jobs this client runs for others: job id -> {subscriber user, subscription id}. */
        final Map<Integer, Object[]> jobs = new HashMap<>();
        final Map<Integer, LocationFix[]> queries = new HashMap<>();

        Client(Socket s) { socket = s; }

        void close() { try { socket.close(); } catch (IOException e) { } }

        /** Writes one whole frame; writes from several threads don't interleave. */
        synchronized void write(byte[] frame) {
            try { out.write(frame); out.flush(); } catch (IOException e) { close(); }
        }

        /** [0][len][body], or [7][len][zlib] for bodies over 1 kB. */
        void send(byte[] body) {
            byte type = 0;
            if (body.length > 1024) {
                Deflater d = new Deflater();
                d.setInput(body);
                d.finish();
                byte[] buf = new byte[body.length + 64];
                int n = d.deflate(buf);
                d.end();
                body = java.util.Arrays.copyOf(buf, n);
                type = 7;
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(b);
            try {
                o.writeByte(type);
                o.writeInt(body.length);
                o.write(body);
            } catch (IOException e) { throw new RuntimeException(e); }
            write(b.toByteArray());
        }

        /** [type][id][payload written through the codec]; type 17 carries no id. */
        void send(int type, int id, Body payload) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(b);
            try {
                o.writeByte(type);
                if (type != 17) o.writeInt(id);
                if (payload != null) payload.write(new StreamCodec2(null, o));
            } catch (IOException e) { throw new RuntimeException(e); }
            send(b.toByteArray());
        }

        /** Types 30 and 31: [type][id][int8 error]. */
        void fail(int type, int id, int error) {
            send(type, id, c -> DataIo.writeByte(c.out, (byte) error));
        }

        void run() throws IOException {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            if (in.readByte() != 0) return;
            String token = DataIo.readByteString(in);
            synchronized (tokens) { user = tokens.get(token); }
            if (user == null) {
                write(new byte[] {0});
                return;
            }
            Client old;
            synchronized (clients) { old = clients.put(user, this); }
            if (old != null) old.close();
            write(new byte[] {1});
            System.out.println("[PushStandIn] tracking " + user + " connected");
            pushServices();
            try {
                while (true) {
                    int type = in.read();
                    if (type < 0) break;
                    if (type == 0) {
                        byte[] body = new byte[in.readInt()];
                        in.readFully(body);
                        receive(body);
                    } else if (type == 2) {
                        write(new byte[] {3});
                    }
                    // 1 (busy reading), 3 (pong) and 8 (after the handshake) carry no body.
                }
            } finally {
                synchronized (clients) { clients.remove(user, this); }
                System.out.println("[PushStandIn] tracking " + user + " gone");
            }
        }

        void receive(byte[] body) throws IOException {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
            int type = in.readByte();
            if (type == '.') { // keep-alive tick, maybe with piggybacked data: answer as a pong
                write(new byte[] {3});
                return;
            }
            StreamCodec2 codec = new StreamCodec2(in, null);
            if (type == 0x2D) { // the client's content delivery, the codec's output alone: told apart by its layout
                int size = in.available();
                ByteBuffer payload = ByteBuffer.wrap(body, 1, size).slice();
                if (size == 12) { // status: two ids and an empty int list
                    TransactionIds ids = new TransactionIds();
                    ids.readFrom(codec);
                    if (ids.getDashboardTransactionId() != world.version(user) && sentVersion != world.version(user)) pushServices();
                } else if (size >= 28 && (size - 28) % 19 == 0 && payload.getShort(20) == 0 && payload.getInt(22) == (size - 28) / 19) {
                    // sync: a position (22 bytes), the count, 19 bytes a message and an empty short list
                    PositionEvent sync = new PositionEvent(null, null);
                    sync.readFrom(codec);
                    send(17, 0, Content.events(world, user, sync)::writeTo);
                } // else channel lists (ListResponse), not answered
                return;
            }
            int id = in.readInt();
            switch (type) {
            case 1: // a job's report: relay it to the subscriber
            case 7: { // answer to a position query
                LocationFix fix = new LocationFix();
                fix.readFrom(codec);
                position = fix;
                if (type == 7) {
                    synchronized (queries) {
                        LocationFix[] slot = queries.remove(id);
                        if (slot != null) { slot[0] = fix; synchronized (slot) { slot.notifyAll(); } }
                    }
                    return;
                }
                Object[] job;
                synchronized (jobs) { job = jobs.get(id); }
                Client subscriber = job == null ? null : client((String) job[0]);
                if (subscriber != null) subscriber.send(11, (Integer) job[1], c -> c.writeMapListener(new PositionUpdateResponse(fix)));
                return;
            }
            case 10: { // subscribe: run the job on its target node
                PositionUpdateRequest sub = new PositionUpdateRequest();
                sub.readFrom(codec);
                Client target = client(sub.getValue());
                if (target == null && world.passwordOf(sub.getValue()) == null) {
                    fail(31, id, 22);
                    return;
                }
                synchronized (subscriptions) { subscriptions.put(id, sub); }
                send(29, id, null);
                if (target != null) target.startJob(user, id, sub);
                return;
            }
            case 14: { // unsubscribe
                PositionUpdateRequest sub;
                synchronized (subscriptions) { sub = subscriptions.remove(id); }
                Client target = sub == null ? null : client(sub.getValue());
                if (target != null) target.cancelJobs(user, id);
                return;
            }
            case 12: { // request: answered as 13 or 30, apart from the reader (it may ask positions)
                Context request = codec.readContext();
                new Thread(() -> answer(id, request)).start();
                return;
            }
            case 16: { // the client's status for a type-15 push
                StatusMessage status = new StatusMessage();
                status.readFrom(codec);
                if (status.getStatus() != 0) System.out.println("[PushStandIn] " + user + " answered push " + id + " with " + status);
                return;
            }
            default:
                System.out.println("[PushStandIn] " + user + " sent unknown type " + type);
            }
        }

        private void answer(int id, Context request) {
            if (request instanceof ListPacket) { // where are these nodes? offline ones get an invalid fix
                String[] nodes = ((ListPacket) request).getNames();
                LocationFix[] fixes = new LocationFix[nodes.length];
                for (int i = 0; i < nodes.length; i++) {
                    Client c = client(nodes[i]);
                    fixes[i] = c == null ? null : c.ask();
                    if (fixes[i] == null) {
                        fixes[i] = new LocationFix();
                        fixes[i].setValid(false);
                    }
                }
                send(13, id, c -> c.writeReply(new ItemList(fixes)));
            } else if (!(request instanceof SynchNotification) || !relay(this, (SynchNotification) request)) {
                fail(30, id, 22);
            } else {
                send(13, id, c -> c.writeReply(new ItemList(new LocationFix[0])));
            }
        }

        /** Asks this client for its position (type 0) and waits for the answer (type 7). */
        LocationFix ask() {
            int id = newId();
            LocationFix[] slot = new LocationFix[1];
            synchronized (queries) { queries.put(id, slot); }
            send(0, id, null);
            synchronized (slot) {
                try { if (slot[0] == null) slot.wait(6000); } catch (InterruptedException e) { }
            }
            synchronized (queries) { queries.remove(id); }
            return slot[0] != null ? slot[0] : position;
        }

        void startJob(String subscriber, int subscriptionId, PositionUpdateRequest sub) {
            int id = newId();
            synchronized (jobs) { jobs.put(id, new Object[] {subscriber, subscriptionId}); }
            send(2, id, c -> c.writePayload(sub.getJob()));
        }

        void cancelJobs(String subscriber, int subscriptionId) {
            List<Integer> gone = new ArrayList<>();
            synchronized (jobs) {
                for (Map.Entry<Integer, Object[]> e : jobs.entrySet())
                    if (e.getValue()[0].equals(subscriber) && e.getValue()[1].equals(subscriptionId)) gone.add(e.getKey());
                jobs.keySet().removeAll(gone);
            }
            for (int id : gone) send(3, id, null);
        }

        /** Pushes the dashboard (the services the account holds) to the content delivery. */
        void pushServices() {
            sentVersion = world.version(user);
            send(17, 0, Content.dashboard(world, user)::writeTo);
        }
    }

    /**
     * Chat: a SynchNotification {room, text} goes as NetworkHost's "chat" notification (type 17) to
     * every other connected client of the room. Sending to a room joins it; the holders of the
     * service with that chat event are members too. False: nobody got it.
     */
    boolean relay(Client from, SynchNotification n) {
        String[] names = n.getNames();
        TargetReference chat = names.length == 2 ? Content.chat(world, names[0], names[1]) : null;
        if (chat == null) return false;
        java.util.Set<String> to;
        synchronized (rooms) {
            rooms.computeIfAbsent(names[0], r -> new java.util.HashSet<>()).add(from.user);
            to = new java.util.HashSet<>(rooms.get(names[0]));
        }
        to.addAll(Content.chatMembers(world, names[0]));
        to.remove(from.user);
        int sent = 0;
        for (String user : to) {
            Client c = client(user);
            if (c != null) {
                c.send(17, 0, chat::writeTo);
                sent++;
            }
        }
        return sent > 0;
    }

    /** What follows a PDU's type and id, written through the client's codec. */
    interface Body { void write(StreamCodec2 codec) throws IOException; }

    /** Runs the push stand-in alone: <lookupPort> <dataFile>. */
    public static void main(String[] args) throws Exception {
        PushStandIn p = new PushStandIn(new World(new File(args[1])));
        int port = p.start(Integer.parseInt(args[0]));
        System.out.println("[PushStandIn] lookup on 127.0.0.1:" + port + ", tracking on " + p.trackingPort());
    }
}
