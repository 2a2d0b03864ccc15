package events;

import org.json.JSONException;
import org.json.JSONObject;

public class PairEvent extends BaseEvent {
    private final String scene;
    private final String action;

    public PairEvent(String scene, String action) {
        this.scene = scene;
        this.action = action;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("scene", scene);
            json.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
