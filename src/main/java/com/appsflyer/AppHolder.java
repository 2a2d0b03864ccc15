package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** Holds the Application, the current activity and the foreground flag for the whole app. */
public class AppHolder {
    /**
     * Public and written directly by callers; isAppForeground only reads it.
     */
    public static boolean appForeground;

    private static Application application;
    private static Activity activity;
    private static long startTime;
    private static boolean directStart;
    /**
     * Bound to the main looper, so work posted to it runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Application app) {
        application = app;
        // millisSinceStart counts from this call; before init it counts from boot, since startTime
        // is still 0.
        startTime = SystemClock.elapsedRealtime();
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isAppForeground() {
        return appForeground;
    }

    public static void setCurrentActivity(Activity current) {
        // the first activity of the process marks a start that no other screen came before
        if (activity == null && current != null) directStart = true;
        activity = current;
    }

    public static Activity getCurrentActivity() {
        return activity;
    }

    public static Handler getHandler() {
        return handler;
    }

    /** Milliseconds since the process started. */
    public static long millisSinceStart() {
        // For example, init at 10000 ms of uptime and now at 12500 gives 2500.
        return SystemClock.elapsedRealtime() - startTime;
    }

    public static boolean isDirectStart() {
        return directStart;
    }
}
