/*
 * Stores tag and message keys, the same layout ItemEvent builds.
 */
package events;

public class LabelEvent extends BaseEvent {
    public LabelEvent(String tag, String message) {
        put("tag", tag);
        put("message", message);
    }
}
