/*
 * Callbacks SessionTracker makes as sessions start, ping and end, and as activities resume, pause
 * or finish a timed stay; times are milliseconds on its session clock.
 */
package session.tracker;

import android.app.Activity;

public interface SessionListener {

    public void onSessionStart();
    public void onPing(String sessionID, long sessionWallStart, long wallOffset, long uptime);
    public void onActivityResumed(Activity currentActivity);
    public void onActivityDuration(String sessionID, long sessionWallStart, String className, long wallOffset, long duration);

    public void onSessionEnd(String sessionID, long sessionWallStart, long sessionDuration);
    public void onPaused();

    public void onActivityPaused(Activity currentActivity);
}
