package events;

import org.json.JSONException;
import org.json.JSONObject;

public class CountEvent extends BaseEvent {
    private final String name;
    private final int count;

    public CountEvent(String name, int count) {
        this.name = name;
        this.count = count;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
