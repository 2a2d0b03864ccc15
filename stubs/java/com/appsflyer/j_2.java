// Stand-in for a second analytics vendor SDK wrapper (com.appsflyer.j_2): keeps (in events) and logs each event with its value; logs reported errors.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class j_2 {
    /** The events sent so far as "name value", oldest first. */
    public static final List<String> events = new ArrayList<>();

    public static void e(Context context, String eventName, String value) {
        synchronized (events) {
            events.add(eventName + " " + value);
        }
        Log.i("AnalyticsVendor", "event " + eventName + " " + value);
    }

    public static void onResume(Activity activity) {
        Log.i("AnalyticsVendor", "resume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.i("AnalyticsVendor", "pause " + activity);
    }

    public static void reportError(String message) {
        Log.w("AnalyticsVendor", "error " + message);
    }
}
