package lifecycle;

import android.app.Activity;

/** What {@link ActivityMonitor} reports: activity resumes and pauses, app foreground/background, timed page sessions. */
public interface ActivityCallbacks {
    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onForeground();

    void onBackground();

    /**
     * ActivityMonitor passes currentTime equal to sessionStartTime and a duration of 0.
     */
    void onSessionStarted(String pageName, long sessionStartTime, String appVersion, long currentTime, long sessionDurationMs);

    void onSessionClosed(String pageName, long sessionStartTime, long sessionEndTime);

    /**
     * Comes just before onSessionClosed, with end minus start as the duration.
     */
    void onSessionTimed(String pageName, long sessionStartTime, long sessionEndTime, long sessionDurationMs);
}
