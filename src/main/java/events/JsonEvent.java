package events;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEvent extends BaseEvent {
    private final String name;
    private final JSONObject data;

    public JsonEvent(String name, JSONObject data) {
        this.name = name;
        this.data = data;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
