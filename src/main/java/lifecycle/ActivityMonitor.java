/*
 * Registers one set of lifecycle callbacks on the Application and turns its events into
 * ActivityCallbacks calls. Start and stop move a counter of started activities. Resume and pause
 * are paired through a map from activity class name to resume time.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import app.core.AppPrefs;

/**
 * Watches the application's activities: the first started activity brings the app to the foreground,
 * the last stopped one sends it to the background; each resumed activity opens a page session that its
 * pause times and closes.
 */
public class ActivityMonitor {
    /**
     * Stays at zero or above, since a stop lowers it only when it is positive.
     */
    private int startedCount = 0;
    /**
     * Keyed by class name, so two live instances of one class share an entry, and a later resume
     * overwrites the earlier time.
     */
    private final Map<String, Long> pageStarts = new HashMap<>();

    public void register(Application application, ActivityCallbacks callbacks) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount += 1;
                // Only the step from zero to one reports foreground.
                if (startedCount == 1) {
                    callbacks.onForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                callbacks.onActivityResumed(activity);
                String page = activity.getClass().getName();
                long now = System.currentTimeMillis();
                pageStarts.put(page, now);
                String version = AppPrefs.getPackageInfo(application).versionName;
                // The resume time is passed as both the start and the current time, with a
                // duration of zero.
                callbacks.onSessionStarted(page, now, version, now, 0);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                callbacks.onActivityPaused(activity);
                String page = activity.getClass().getName();
                // Removing the entry means a second pause without a resume in between reports
                // nothing.
                Long start = pageStarts.remove(page);
                if (start == null) {
                    return;
                }
                long end = System.currentTimeMillis();
                // Timed is reported before closed: resumed at 1000 and paused at 4500 reports 3500
                // ms.
                callbacks.onSessionTimed(page, start, end, end - start);
                callbacks.onSessionClosed(page, start, end);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedCount > 0) {
                    startedCount -= 1;
                    if (startedCount == 0) {
                        callbacks.onBackground();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
