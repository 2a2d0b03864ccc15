/*
 * Stores a scene and an action as two JSON string fields.
 */
package events;

public class PairEvent extends BaseEvent {
    public PairEvent(String scene, String action) {
        put("scene", scene);
        put("action", action);
    }
}
