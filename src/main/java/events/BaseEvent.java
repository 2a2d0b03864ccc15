package events;

import org.json.JSONException;
import org.json.JSONObject;

/** An event handed to the tracker: its fields as JSON. */
public abstract class BaseEvent implements EventParams {
    private final JSONObject json = new JSONObject();

    /** Adds a field; a null value leaves it out. */
    protected void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJSONObject() {
        // Returns the live object, not a copy, so a caller's changes show up in the event.
        return json;
    }
}
