package com.bigbangteam.blocks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.appsflyer.l_2;

import app.core.AppState;
import com.alrebex.RadSdkContainer;

public class BigBangApplication extends Application {
    private static BigBangApplication instance;

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        l_2.init(this);
        AppState.init((Context) this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                l_2.o(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                l_2.o(activity);
                l_2.Xi = true;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                l_2.Xi = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        RadSdkContainer.getInstance().init(this);
    }
}
