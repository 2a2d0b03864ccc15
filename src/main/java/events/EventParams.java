package events;

import org.json.JSONObject;

/** An event's parameters, as the trackers send them. */
public interface EventParams {
    /**
     * DefaultEvent answers with an empty object because it adds no fields.
     */
    JSONObject toJSONObject();
}
