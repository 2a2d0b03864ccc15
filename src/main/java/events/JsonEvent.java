/*
 * Nests the given JSON object under data, next to the name.
 */
package events;

import org.json.JSONObject;

public class JsonEvent extends BaseEvent {
    public JsonEvent(String name, JSONObject data) {
        put("name", name);
        put("data", data);
    }
}
