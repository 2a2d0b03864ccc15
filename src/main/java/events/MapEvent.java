package events;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapEvent extends BaseEvent {
    private final String name;
    private final Map<String, Object> values;

    public MapEvent(String name, Map<String, Object> values) {
        this.name = name;
        this.values = values;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            if (values != null) {
                json.put("values", new JSONObject(values));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
