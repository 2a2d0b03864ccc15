/*
 * Lazily created singleton that keeps, per event type, an ordered list of distinct listeners. It
 * delivers posted data to them synchronously on the posting thread. Registration and lookup lock
 * on the listener map, but delivery runs on a copy outside the lock.
 */
package event;

import androidx.collection.ArrayMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventBus {

	private static EventBus instance;

	public static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
	}
	
	final Map<EventType, List<EventListener>> listeners = new ArrayMap<>();

	protected EventBus() {
		
	}

	public void init() {

	}
	
	public void register(EventListener eventListener, EventType eventType) {
		synchronized (listeners) {
			List<EventListener> list;
			
			if (!listeners.containsKey(eventType)) {
				list  = new LinkedList<>();
				listeners.put(eventType, list);
			} else {
				list = listeners.get(eventType);
			}
			// Duplicates are ignored by equals, so registering twice still gives one call per
			// post.
			if (!list.contains(eventListener)) {
				list.add(eventListener);
			}
		}
	}

	public void post(EventType eventType, Object data) {
		List<EventListener> genericListeners;
		synchronized (listeners) {

			final List<EventListener> listenersList = listeners.get(eventType);
			// The copy is taken under the lock, so a listener that registers during delivery is
			// first called on the next post.
			genericListeners = listenersList != null ? new LinkedList<>(listenersList) : null;

		}
		// Types with no listeners are dropped silently.
		if (genericListeners == null) {
			return;
		}
		for (EventListener listener : genericListeners) {
			listener.onEvent(eventType, data);
		}
	}

}
