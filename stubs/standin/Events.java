package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AbstractEntry;
import unnamed.ActionGroup;
import unnamed.ActionVisitor;
import unnamed.CallAction;
import unnamed.ChatAction;
import unnamed.ContentBlocks;
import unnamed.EmailAction;
import unnamed.IndexedEntry;
import unnamed.NamedPairMessage;
import unnamed.PositionHolder;
import unnamed.ShowOnMapAction;
import unnamed.SmsActionItem;
import unnamed.SmsContent;
import unnamed.TextSnippet;
import unnamed.Vector3;
import unnamed.WebAction;

/**
 * Stands for the provider's event store: turns the data file's events into the client's own event
 * objects (IndexedEntry with actions, position, text and picture) and encodes them with the client's
 * ActionVisitor, the layout of pushed events and of the metadata's persistentevent.
 */
public class Events {
    /** {"id", "title", "text", "image", "lat", "lon", "actions": [{"kind": web|call|sms|mail|chat|map, "url"|"number"|"link"|"chat", "label"}]} */
    public static IndexedEntry event(JSONObject e) {
        IndexedEntry ev = new IndexedEntry();
        ev.setLabel(e.getString("id"));
        ev.setTitle(e.optString("title", null));
        if (e.has("text")) {
            TextSnippet t = new TextSnippet();
            t.setText(e.getString("text"));
            ev.setContentSnippet(t);
        }
        // the event screen shows the content: title, body, banner image (the sender slot)
        ev.setContent(new SmsContent(e.optString("title", ""), e.optString("text", ""), e.optString("image", "")));
        if (e.has("image")) {
            // also as the picture block (kind 3: text, picture name), which the client's PictureController keeps
            NamedPairMessage picture = new NamedPairMessage();
            picture.setFirst(e.optString("text", ""));
            picture.setSecond(e.getString("image"));
            ContentBlocks blocks = new ContentBlocks();
            blocks.setBlocks(new NamedPairMessage[] {picture});
            ev.setContentBlockList(blocks);
        }
        if (e.has("lat")) {
            PositionHolder p = new PositionHolder();
            p.setPosition(new Vector3(e.getDouble("lat"), e.getDouble("lon")));
            ev.setAttachment(p);
        }
        JSONArray a = e.optJSONArray("actions");
        if (a != null && a.length() > 0) {
            AbstractEntry[] actions = new AbstractEntry[a.length()];
            for (int i = 0; i < actions.length; i++) actions[i] = action(a.getJSONObject(i));
            if (actions.length == 1) {
                ev.setOnExecute(actions[0]);
            } else {
                ActionGroup g = new ActionGroup();
                g.setActions(actions);
                ev.setOnExecute(g);
            }
        }
        return ev;
    }

    static AbstractEntry action(JSONObject a) {
        AbstractEntry action;
        switch (a.getString("kind")) {
        case "web": { WebAction w = new WebAction(); w.setUrl(a.getString("url")); action = w; break; }
        case "call": { CallAction c = new CallAction(); c.setNumber(a.getString("number")); action = c; break; }
        case "chat": { ChatAction c = new ChatAction(); c.setChatId(a.getLong("chat")); action = c; break; }
        case "map": action = new ShowOnMapAction(); break;
        case "sms": { SmsActionItem m = new SmsActionItem(); m.setNumber(a.getString("number")); action = m; break; }
        case "mail": { EmailAction m = new EmailAction(); m.setIndex(a.getInt("link")); action = m; break; }
        default: throw new IllegalArgumentException("unknown action kind " + a.getString("kind"));
        }
        action.setLabel(a.optString("label", null));
        return action;
    }

    public static byte[] bytes(JSONObject e) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            new ActionVisitor(null, new DataOutputStream(b)).write(event(e));
        } catch (IOException ex) { throw new RuntimeException(ex); }
        return b.toByteArray();
    }

    public static String persistentHex(JSONObject e) { return World.sha1().toHex(bytes(e)); }
}
