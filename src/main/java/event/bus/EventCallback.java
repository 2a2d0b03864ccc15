/*
 * Receives an event name and its payload from OldEventBus.post.
 */
package event.bus;

public interface EventCallback {
    void onEvent(OldEventNames event, Object object);
}
