/*
 * A process-wide publish/subscribe bus keyed by OldEventNames. Callbacks subscribe to one event
 * name at a time. post delivers the data on the posting thread to each callback subscribed to that
 * name, in subscription order. The listener map is guarded by its own monitor.
 */
package event.bus;

import androidx.collection.ArrayMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OldEventBus {

    private static OldEventBus instance;

    public static OldEventBus getInstance() {
        if (instance == null) {
            instance = new OldEventBus();
        }
        return instance;
    }

    final Map<OldEventNames, List<EventCallback>> listeners = new ArrayMap<>();

    protected OldEventBus() {
    }

    public void init() {
    }

    public void subscribe(EventCallback eventCallback, OldEventNames event) {
        // Creates the list on the first subscription for a name; a callback already present by
        // equals is not added twice.
        synchronized (listeners) {
            List<EventCallback> callbacks;
            if (!listeners.containsKey(event)) {
                callbacks = new LinkedList<>();
                listeners.put(event, callbacks);
            } else {
                callbacks = listeners.get(event);
            }
            if (!callbacks.contains(eventCallback)) {
                callbacks.add(eventCallback);
            }
        }
    }

    public void post(OldEventNames event, Object data) {
        List<EventCallback> callbacks;
        synchronized (listeners) {
            final List<EventCallback> tmp = listeners.get(event);
            // Copied under the lock and iterated outside it, so callbacks may subscribe during
            // delivery; a name with no list returns below.
            callbacks = tmp != null ? new LinkedList<>(tmp) : null;
        }

        if (callbacks == null) {
            return;
        }

        for (EventCallback callback : callbacks) {
            callback.onEvent(event, data);
        }
    }
}
