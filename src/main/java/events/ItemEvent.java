/*
 * Stores a tag and a message as JSON fields; a null one is left out.
 */
package events;

public class ItemEvent extends BaseEvent {
    public ItemEvent(String tag, String message) {
        put("tag", tag);
        put("message", message);
    }
}
