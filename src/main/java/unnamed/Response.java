/*
 * Wraps an org.json JSONObject and turns every JSONException into a ProtocolException with the
 * same message, so callers deal with one exception type. A malformed text fails already in the
 * constructor.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object as the channel store and the account service answer it.
 */
public class Response {
    private final JSONObject json;

    public Response(String text) throws ProtocolException {
        try {
            this.json = new JSONObject(text);
        } catch (JSONException e) {
            throw new ProtocolException(e.getMessage());
        }
    }

    /**
     * Wraps an already parsed object; ResponseArray uses it for the elements it returns.
     */
    Response(JSONObject json) {
        this.json = json;
    }

    public boolean has(String key) {
        // Never throws; use it before the getters for optional keys, which throw on a missing key.
        return json.has(key);
    }

    public String getString(String key) throws ProtocolException {
        try {
            // Uses toString, so non-string values come back as text, e.g. 42 gives "42".
            return json.get(key).toString();
        } catch (JSONException e) {
            throw new ProtocolException(e.getMessage());
        }
    }

    public boolean getBoolean(String key) throws ProtocolException {
        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            throw new ProtocolException(e.getMessage());
        }
    }

    public long getLong(String key) throws ProtocolException {
        try {
            return json.getLong(key);
        } catch (JSONException e) {
            throw new ProtocolException(e.getMessage());
        }
    }

    public ResponseArray getArray(String key) throws ProtocolException {
        try {
            return new ResponseArray(json.getJSONArray(key));
        } catch (JSONException e) {
            throw new ProtocolException(e.getMessage());
        }
    }
}
