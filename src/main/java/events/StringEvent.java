/*
 * Stores a name and its string value as two JSON fields.
 */
package events;

public class StringEvent extends BaseEvent {
    public StringEvent(String name, String value) {
        put("name", name);
        put("value", value);
    }
}
