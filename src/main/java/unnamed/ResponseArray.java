/*
 * Wraps an org.json JSONArray whose elements are read as Response objects.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array of objects.
 */
public class ResponseArray {
    private final JSONArray json;

    ResponseArray(JSONArray json) {
        this.json = json;
    }

    public int size() {
        return json.length();
    }

    /**
     * An out-of-range index or an element that is not an object becomes a ProtocolException.
     */
    public Response get(int index) throws ProtocolException {
        try {
            return new Response(json.getJSONObject(index));
        } catch (JSONException e) {
            throw new ProtocolException(e.getMessage());
        }
    }
}
