package events;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelEvent extends BaseEvent {
    private final String tag;
    private final String message;

    public LabelEvent(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("tag", tag);
            json.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
