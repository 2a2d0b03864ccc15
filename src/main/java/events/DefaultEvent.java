package events;

import org.json.JSONObject;

/** An event with no fields. */
public class DefaultEvent extends BaseEvent {
    @Override
    public JSONObject toJSONObject() {
        return new JSONObject();
    }
}
