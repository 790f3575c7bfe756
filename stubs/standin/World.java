package standin;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Digest;
import unnamed.Sha1Digest;

/**
 * Stands for the service provider's back end that the push server and the HTTP services share: the
 * accounts, services, events, channels, pictures and cells of the ONE data file a run names
 * (stubs/standin/world.json shows the format), plus what clients create at run time (accounts,
 * nonces, subscriptions, chat lines). Every answer of the stand-ins is computed from here.
 */
public class World {
    /** Told when an account's subscriptions change, so the push server can push the new list. */
    public interface Listener { void subscriptionsChanged(String user); }

    final JSONObject data;
    final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    final Map<String, Set<Long>> subscriptions = new HashMap<>();
    final Map<Long, JSONObject> services = new LinkedHashMap<>();
    final Map<Long, JSONObject> channels = new LinkedHashMap<>();
    final Map<String, String> nonces = new HashMap<>();
    /** Each account's dashboard version: grows with every change of its subscriptions. */
    final Map<String, Integer> versions = new HashMap<>();
    final List<Listener> listeners = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int sessions;

    public World(File file) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        JSONArray a = data.getJSONArray("accounts");
        for (int i = 0; i < a.length(); i++) {
            JSONObject acc = a.getJSONObject(i);
            accounts.put(acc.getString("user"), acc);
            subscriptions.put(acc.getString("user"), ids(acc.optJSONArray("subscriptions")));
        }
        for (Object o : data.getJSONArray("services")) services.put(((JSONObject) o).getLong("id"), (JSONObject) o);
        for (Object o : data.getJSONArray("channels")) channels.put(((JSONObject) o).getLong("id"), (JSONObject) o);
    }

    private static Set<Long> ids(JSONArray a) {
        Set<Long> s = new LinkedHashSet<>();
        for (int i = 0; a != null && i < a.length(); i++) s.add(a.getLong(i));
        return s;
    }

    static Digest sha1() { return Sha1Digest.getInstance(); }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return sha1().toHex(b);
    }

    /** Accounts made by createCredentials carry their password in their name's signature, so they outlive a restart. */
    public synchronized String passwordOf(String user) {
        if (user == null) return null;
        JSONObject acc = accounts.get(user);
        if (acc != null) return acc.getString("password");
        return user.startsWith("u-") ? derivedPassword(user) : null;
    }

    private String derivedPassword(String user) {
        return sha1().toHex(sha1().digestWithSalt(data.getString("secret"), user, new byte[0])).substring(0, 16);
    }

    /** createCredentials: a new account holding the data file's starter services. */
    public synchronized String[] createAccount(String device) {
        String user = "u-" + randomHex(6);
        JSONObject acc = new JSONObject().put("user", user).put("password", derivedPassword(user)).put("device", device);
        accounts.put(user, acc);
        subscriptions.put(user, ids(data.optJSONArray("starter")));
        return new String[] {user, acc.getString("password")};
    }

    public synchronized Set<Long> subscriptionsOf(String user) {
        Set<Long> s = subscriptions.get(user);
        if (s == null && passwordOf(user) != null) subscriptions.put(user, s = ids(data.optJSONArray("starter")));
        return s == null ? new LinkedHashSet<Long>() : new LinkedHashSet<>(s);
    }

    /** generateNonce: {nonce hex, session id}; the session id names the nonce in later signed calls. */
    public synchronized String[] newNonce() {
        String sessionId = "s" + (++sessions) + randomHex(4);
        String nonce = randomHex(16);
        nonces.put(sessionId, nonce);
        return new String[] {nonce, sessionId};
    }

    /** True when hashedNonce is the hex SHA-1 of user, password and the session's nonce. */
    public synchronized boolean signed(String user, String hashedNonce, String sessionId) {
        String pw = passwordOf(user), nonce = nonces.get(sessionId);
        return pw != null && nonce != null && hashedNonce != null
            && hashedNonce.equals(sha1().toHex(sha1().digestWithSalt(user, pw, nonce)));
    }

    /** The push lookup's check: SHA-1 over client id, password and the raw nonce. */
    public boolean signedRaw(String user, byte[] nonce, byte[] signature) {
        String pw = passwordOf(user);
        return pw != null && java.util.Arrays.equals(sha1().digestWithSalt(user, pw, nonce), signature);
    }

    /** Adds (or removes) a service; false when the service doesn't exist or nothing changes. */
    public boolean setSubscribed(String user, long serviceId, boolean on) {
        boolean changed;
        synchronized (this) {
            if (!services.containsKey(serviceId)) return false;
            Set<Long> s = subscriptionsOf(user);
            changed = on ? s.add(serviceId) : s.remove(serviceId);
            subscriptions.put(user, s);
            if (changed) versions.put(user, version(user) + 1);
        }
        if (changed) for (Listener l : listeners) l.subscriptionsChanged(user);
        return changed;
    }

    public synchronized int version(String user) {
        Integer v = versions.get(user);
        return v == null ? 1 : v;
    }

    public synchronized void addListener(Listener l) { listeners.add(l); }

    /** The service a channel (feed) offers, or null. */
    public JSONObject serviceOfFeed(long feedId) {
        for (JSONObject s : services.values()) if (s.optLong("feed", -1) == feedId) return s;
        return null;
    }

    public List<JSONObject> childChannels(long parent) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : channels.values()) if (c.optLong("parent", 0) == parent) l.add(c);
        return l;
    }

    /** The account with that email (in any case), or null. */
    public synchronized JSONObject accountByEmail(String email) {
        for (JSONObject a : accounts.values()) if (email.equalsIgnoreCase(a.optString("email"))) return a;
        return null;
    }

    public synchronized JSONObject account(String user) {
        if (!accounts.containsKey(user) && passwordOf(user) != null)
            accounts.put(user, new JSONObject().put("user", user).put("password", passwordOf(user)));
        return accounts.get(user);
    }
}
