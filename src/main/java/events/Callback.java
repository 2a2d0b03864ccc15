package events;

import org.json.JSONObject;

/** An event's parameters, as the trackers send them. */
public interface Callback {
    JSONObject toJSONObject();
}
