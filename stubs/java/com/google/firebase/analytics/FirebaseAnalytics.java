// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): keeps and logs each logged event.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** The events logged so far, oldest first: each name with its parameters. */
    public final List<Object[]> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            // Keeps any name, while Firebase drops event names that break its naming rules.
            events.add(new Object[]{name, params});
        }
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
    }
}
