/*
 * Copies the map into a nested JSON object under values; a null map leaves values out.
 */
package events;

import java.util.Map;

import org.json.JSONObject;

public class MapEvent extends BaseEvent {
    public MapEvent(String name, Map<String, Object> values) {
        put("name", name);
        put("values", values == null ? null : new JSONObject(values));
    }
}
