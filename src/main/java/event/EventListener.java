/*
 * Callback the event bus invokes with the event type and its untyped payload.
 */
package event;

import event.EventType;

public interface EventListener {
	public void onEvent(EventType e, Object data);
}
