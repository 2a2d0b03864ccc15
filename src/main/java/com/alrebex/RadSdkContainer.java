package com.alrebex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.appsflyer.AppHolder;

/**
 * Holds the application context for the RX SDK; the current activity is the app holder's.
 */
public class RadSdkContainer {

    private static final RadSdkContainer INSTANCE = new RadSdkContainer();

    private Context context;

    public static RadSdkContainer getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // Only the application context is kept, so no activity is held here.
        context = application.getApplicationContext();
    }

    public Context getContext() {
        // Null until init has run; SdkState.init fails without it.
        return context;
    }

    public Activity getCurrentActivity() {
        return AppHolder.getCurrentActivity();
    }
}
