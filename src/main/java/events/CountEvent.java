/*
 * Stores a name and an integer count as JSON fields, with count as a number.
 */
package events;

public class CountEvent extends BaseEvent {
    public CountEvent(String name, int count) {
        put("name", name);
        put("count", count);
    }
}
