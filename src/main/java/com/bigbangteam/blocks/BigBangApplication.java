/*
 * On create it stores itself for getAppContext, starts crash tracing and fills AppHolder and
 * AppState. It registers lifecycle callbacks that keep AppHolder's current activity and pass every
 * event except save-state to ActivityTracker. It then starts the SDK, analytics, revenue, config,
 * ads, session, network and reconnect services in a fixed order. Last, it registers a receiver
 * that hands connectivity changes to SdkFacade.
 */
package com.bigbangteam.blocks;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.alrebex.RadSdkContainer;
import com.appsflyer.AppHolder;

import config.ConfigManager;

import ads.AdFacade;
import app.analytics2.RevenueTracker;
import app.core.AppState;
import app.util.NetworkMonitor;
import app.bridge.SdkFacade;
import app.bridge2.ActivityTracker;
import billing.EventRouter;
import billing.OldSdkTime;
import session.ReconnectScheduler;
import session.tracker.SessionTracker;

public class BigBangApplication extends Application {
    private static BigBangApplication instance;

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any init call below, so getAppContext is non-null while they run.
        instance = this;
        crash.trace.TraceTool.INSTANCE.init(this);
        // AppHolder.init also stamps the start time that millisSinceStart measures from.
        AppHolder.init(this);
        AppState.init(this);
        // Registered before any activity exists, so the first activity reaches setCurrentActivity
        // while none is held and sets AppHolder's direct-start flag.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppHolder.setCurrentActivity(activity);
                ActivityTracker.getInstance().onActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ActivityTracker.getInstance().onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resuming sets the current activity again, so returning to an earlier screen
                // makes it current once more.
                AppHolder.setCurrentActivity(activity);
                ActivityTracker.getInstance().onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityTracker.getInstance().onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                ActivityTracker.getInstance().onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityTracker.getInstance().onActivityDestroyed(activity);
            }
        });
        SdkFacade.getInstance().initSdk(this);
        SdkFacade.getInstance().initAnalytics(this);
        RevenueTracker.getInstance().init();
        ConfigManager.getInstance().init();
        AdFacade.getInstance().init(this);
        new SessionTracker().start(this, null);
        app.tracking3.AppContext.setApplication(this);
        NetworkMonitor.registerCallback(this);
        RadSdkContainer.getInstance().init(this);
        EventRouter.getInstance().init();
        OldSdkTime.getInstance().init();
        ReconnectScheduler.getInstance().init();
        // network changes reach the session (SdkFacade.onNetworkChanged)
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs on the main thread for each connectivity broadcast; the intent is not read,
                // so every change, whatever the new state, calls onNetworkChanged.
                SdkFacade.getInstance().onNetworkChanged();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), RECEIVER_NOT_EXPORTED);
    }
}
