// Stand-in for the event-reporting SDK (common.EventReporter): keeps (in events) and logs each event.
package common;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventReporter {
    /** The events reported so far as "name detail", oldest first. */
    public static final List<String> events = new ArrayList<>();

    private static void add(String event) {
        synchronized (events) {
            events.add(event);
        }
        Log.i("EventReporter", event);
    }

    public static void onEvent(Context context, String eventName) {
        add(eventName + " ");
    }

    public static void onEventWithLabel(Context context, String eventName, String label) {
        add(eventName + " " + label);
    }

    public static void onEventMap(Context context, String eventName, Map<String, String> params) {
        add(eventName + " " + params);
    }

    public static void onEventValue(Context context, String eventName, Map<String, String> params, int value) {
        add(eventName + " " + params + " " + value);
    }

    public static void report(Context context, String eventName, String value) {
        add(eventName + " " + value);
    }
}
