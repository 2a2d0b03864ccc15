/*
 * Thin logging helpers over android.util.Log, plus a debug check that is true only when an
 * application is held and AppPrefs reports it debuggable.
 */
package com.appsflyer;

import android.util.Log;

import app.core.AppPrefs;

/** The app's logger. */
public class AppLog {
    public static boolean isDebug() {
        return AppHolder.getApplication() != null && AppPrefs.isDebuggable(AppHolder.getApplication());
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
