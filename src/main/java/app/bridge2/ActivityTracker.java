/*
 * Keeps one shared tracker that a host activity attaches to and that forwards lifecycle callbacks
 * to SdkFacade, NetOptCtrl and TaskRunner. attach takes the activity, a LogSink and a container
 * view: it records the activity in AppHolder, routes DelegatingLogger output to the sink and hands
 * the container to AdFacade for the banner. Resume turns AppHolder.appForeground on and, once per
 * tracker, starts TaskRunner on the activity's content view; pause turns the flag off. NetOptCtrl
 * is called only when Switches.isNetOptOn() is true at the moment of that callback.
 */
package app.bridge2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.AppHolder;
import com.appsflyer.netopt.netopt.NetOptCtrl;
import com.appsflyer.Switches;

import app.bridge.SdkFacade;

import strings.StringDecoder;

import tasks.TaskRunner;

import ads.AdFacade;

public class ActivityTracker {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * reads and writes the same fields.
     */
    private static ActivityTracker instance = new ActivityTracker();
    public Activity activity = null;
    public boolean attached = false;
    public boolean enabled = false;
    private boolean initialized = false;
    public int statusCode = 0;
    public String statusMessage = "";

    public interface StatusListener {
        void onStatusChanged(String key, String value);
    }

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Only code and event are stored; event becomes the text that getStatusMessage returns.
     */
    public void setStatus(int code, String flags, String event) {
        statusCode = code;
        statusMessage = event;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * The activity and sink are registered before the banner call, and attached is already true by
     * the time attachBanner runs.
     */
    public void attach(Activity activity, LogSink sink, ViewGroup parent) {
        AppHolder.setCurrentActivity(activity);
        DelegatingLogger.getInstance().setDelegate(sink);
        this.activity = activity;
        this.attached = true;
        AdFacade.getInstance().attachBanner(activity, parent);
    }

    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        SdkFacade.getInstance().onActivityCreated(activity, savedInstanceState);
    }

    public void onActivityStarted(@NonNull Activity activity) {
        if (Switches.isNetOptOn()) {
            NetOptCtrl.getInstance().onActivityStarted(activity);
        }
    }

    public void onActivityResumed(@NonNull Activity activity) {
        AppHolder.appForeground = true;
        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + activity.getClass().getSimpleName());
        // Runs only on the first resume
        if (!this.initialized) {
            // initialized is set after the try, so a TaskRunner failure is only printed and is not
            // retried on later resumes.
            try {
                TaskRunner taskRunner = TaskRunner.getInstance();
                // android.R.id.content is the view that holds the activity's own layout, so
                // TaskRunner gets that container rather than the whole decor view.
                taskRunner.start(activity,
                        (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content));
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.initialized = true;
        }
        SdkFacade.getInstance().onActivityResumed(activity);
        if (Switches.isNetOptOn()) {
            NetOptCtrl.getInstance().onActivityResumed(activity);
        }
    }

    public void onActivityPaused(@NonNull Activity activity) {
        AppHolder.appForeground = false;
        SdkFacade.getInstance().onActivityPaused(activity);
    }

    public void onActivityDestroyed(@NonNull Activity activity) {
        SdkFacade.getInstance().onActivityDestroyed(activity);
        if (Switches.isNetOptOn()) {
            NetOptCtrl.getInstance().onActivityDestroyed(activity);
        }
    }

    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, Intent intent) {
        if (Switches.isNetOptOn()) {
            NetOptCtrl.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    public void onActivityStopped(@NonNull Activity activity) {
    }
}
