package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ArrayNode;
import unnamed.BooleanField;
import unnamed.ByteArrayValue;
import unnamed.ChannelItem;
import unnamed.ChannelUpdate;
import unnamed.DataIo;
import unnamed.FieldList;
import unnamed.FieldListTransaction;
import unnamed.IntField;
import unnamed.LongField;
import unnamed.Message;
import unnamed.PersonalServiceTransaction;
import unnamed.PositionEvent;
import unnamed.StreamCodec2;
import unnamed.TargetReference;
import unnamed.TypedField;
import unnamed.Vector3;

/**
 * Stands for the push server's content delivery: what it pushes to the client's
 * ContentDeliveryManager (handler 1) and NetworkHost (handler 0), in their layouts (see NetworkHost):
 * the dashboard (one LongField per subscribed service, key = its place in the list; BooleanField
 * activated = the account registered an email; IntField = the newest client version), the events
 * of each service within the radius of its scope level around the phone, and chat lines.
 */
public class Content {
    /** [false][true][true] ChannelUpdate with the account's dashboard, [false]: no lists follow. */
    public static TargetReference dashboard(World world, String user) {
        List<TypedField> fields = new ArrayList<>();
        short key = 0;
        for (long id : world.subscriptionsOf(user)) fields.add(new LongField(key++, id));
        fields.add(new BooleanField((short) 1000, world.account(user).has("email")));
        fields.add(new IntField((short) 1001, world.data.optInt("clientVersion", 0)));
        FieldListTransaction dash = new FieldListTransaction();
        dash.setTransactionId(world.version(user));
        dash.setFieldList(new FieldList(fields.toArray(new TypedField[0])));
        ChannelUpdate update = new ChannelUpdate();
        update.setDashboardUpdate(dash);
        return content(out -> {
            DataIo.writeBoolean(out.out, false);
            DataIo.writeBoolean(out.out, true);
            DataIo.writeBoolean(out.out, true);
            update.writeTo(out);
            DataIo.writeBoolean(out.out, false);
        });
    }

    /** [true] ArrayNode: per service asked for (and held), its events within the radius of the asked level. */
    public static TargetReference events(World world, String user, PositionEvent sync) {
        Set<Long> held = world.subscriptionsOf(user);
        List<PersonalServiceTransaction> txns = new ArrayList<>();
        for (Message m : sync.messages) {
            JSONObject service = world.services.get(m.getSubscriptionId());
            if (service == null || !held.contains(m.getSubscriptionId())) continue;
            JSONObject levels = service.optJSONObject("levels");
            double radius = levels == null ? Double.MAX_VALUE : levels.optDouble("" + m.getMessageType(), Double.MAX_VALUE);
            List<ChannelItem> items = new ArrayList<>();
            JSONArray events = service.optJSONArray("events");
            for (int i = 0; events != null && i < events.length(); i++) {
                JSONObject e = events.getJSONObject(i);
                if (e.has("lat") && distance(sync.position, e.getDouble("lat"), e.getDouble("lon")) > radius) continue;
                ChannelItem item = new ChannelItem();
                item.setChannelId(i);
                item.setProperties(new FieldList(new TypedField[] {new ByteArrayValue((short) 0, Events.bytes(e))}));
                items.add(item);
            }
            PersonalServiceTransaction t = new PersonalServiceTransaction();
            t.setServiceId(m.getSubscriptionId());
            t.setLevel(m.getMessageType());
            t.setTransactionId(items.size());
            t.setEntries(items.toArray(new ChannelItem[0]));
            txns.add(t);
        }
        ArrayNode node = new ArrayNode();
        node.setItems(txns.toArray(new PersonalServiceTransaction[0]));
        return content(out -> {
            DataIo.writeBoolean(out.out, true);
            node.writeTo(out);
        });
    }

    /** Metres between a position (x = latitude, y = longitude) and a point. */
    static double distance(Vector3 p, double lat, double lon) {
        if (p == null) return 0;
        double dLat = Math.toRadians(lat - p.getX()), dLon = Math.toRadians(lon - p.getY());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
            + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(p.getX())) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The chat event of a room "feedId.chatId.usertoken" and its service: {service, event} or null. */
    static JSONObject[] chatEvent(World world, String room) {
        String[] p = room.split("\\.");
        if (p.length != 3) return null;
        JSONObject service = world.serviceOfFeed(Long.parseLong(p[0]));
        JSONArray events = service == null ? null : service.optJSONArray("events");
        for (int i = 0; events != null && i < events.length(); i++) {
            JSONArray actions = events.getJSONObject(i).optJSONArray("actions");
            for (int j = 0; actions != null && j < actions.length(); j++)
                if (("" + actions.getJSONObject(j).optLong("chat", -1)).equals(p[1])) return new JSONObject[] {service, events.getJSONObject(i)};
        }
        return null;
    }

    /** The accounts that hold the service of a room's chat event. */
    public static Set<String> chatMembers(World world, String room) {
        Set<String> members = new HashSet<>();
        JSONObject[] chat = chatEvent(world, room);
        if (chat != null) {
            synchronized (world) {
                for (String user : world.subscriptions.keySet())
                    if (world.subscriptions.get(user).contains(chat[0].getLong("id"))) members.add(user);
            }
        }
        return members;
    }

    /** NetworkHost's "chat" notification: [long serviceId][shortString text][event]; null for an unknown room. */
    public static TargetReference chat(World world, String room, String text) {
        JSONObject[] chat = chatEvent(world, room);
        if (chat == null) return null;
        return target(0, "chat", out -> {
            DataIo.writeLong(out.out, chat[0].getLong("id"));
            DataIo.writeShortString(out.out, text);
            out.out.write(Events.bytes(chat[1]));
        });
    }

    /** For the content delivery (handler 1) the PDU travels as the target, with empty data. */
    static TargetReference content(PushStandIn.Body pdu) {
        TargetReference t = target(0, "", pdu);
        t.handlerIndex = 1;
        t.target = t.data;
        t.data = new byte[0];
        return t;
    }

    static TargetReference target(int handler, String target, PushStandIn.Body body) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            body.write(new StreamCodec2(null, new DataOutputStream(b)));
            TargetReference t = new TargetReference();
            t.handlerIndex = (byte) handler;
            t.target = target.getBytes("UTF-8");
            t.data = b.toByteArray();
            return t;
        } catch (IOException e) { throw new RuntimeException(e); }
    }
}
