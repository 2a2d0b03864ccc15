// Stand-in for the ad/attribution helper (com.appsflyer.ActivityHelper): logs the mediation debugger request and each tracked event.
package com.appsflyer;

import android.app.Activity;
import android.util.Log;

public class ActivityHelper {
    public static void showMediationDebugger(Activity activity) {
        Log.i("ActivityHelper", "mediation debugger " + activity);
    }

    public static void trackEvent(String eventName, String eventValue, Object data) {
        Log.i("ActivityHelper", "event " + eventName + " " + eventValue + " " + data);
    }
}
