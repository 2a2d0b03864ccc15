// Stand-in for the AppsFlyer SDK wrapper (com.appsflyer.k_2): keeps and logs each in-app event name and the additional data it is given (purchases with revenue, currency and order).
package com.appsflyer;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class k_2 {
    /** The event names sent so far, oldest first. */
    public static final List<String> events = new ArrayList<>();

    public static void el(String eventName) {
        synchronized (events) {
            events.add(eventName);
        }
        Log.i("AppsFlyer", "event " + eventName);
    }

    /** AppsFlyer's device id: none under the stand-in. */
    public static String oc() {
        return "";
    }

    public static void onResume() {
        Log.i("AppsFlyer", "resume");
    }

    public static void onPause() {
        Log.i("AppsFlyer", "pause");
    }

    /** The additional data last set (AppsFlyer's setAdditionalData). */
    public static Map<String, ?> additionalData;

    public static void l(Map<String, ?> data) {
        additionalData = data;
        Log.i("AppsFlyer", "additional data " + data);
    }

    public static void a(String eventName, double revenue, String currency, String orderId) {
        synchronized (events) {
            events.add(eventName);
        }
        Log.i("AppsFlyer", "purchase " + eventName + " " + revenue + " " + currency + " " + orderId);
    }
}
