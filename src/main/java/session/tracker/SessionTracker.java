/*
 * Tracks app usage sessions from activity lifecycle callbacks and a periodic ping, and reports
 * them to one SessionListener. start registers a broadcast receiver and lifecycle callbacks on the
 * application, opens the first session and schedules pings on the AppContext handler every 30
 * seconds. Started and stopped activities are counted; when the count reaches zero the session
 * ends, and a later resume starts it again, keeping the same id unless newSession is set. Each
 * pause reports how long that activity class was shown and sends a ping. All times come from
 * elapsedSessionTime, a wall-clock base advanced by the monotonic clock.
 */
package session.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import network.FallbackStorage;
import strings.StringDecoder;
import app.tracking2.AppContext;
import app.core.AppPrefs;
import app.tracking2.EventTracker;

public class SessionTracker {

    private final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Set in start from the app's debuggable flag; only when it is true does logDebug write
     * anything.
     */
    private boolean DEBUG = false;
    /**
     * True from construction. endSession and the receiver clear it, and createSession sets it
     * again. Pings and activity reports are dropped while it is false.
     */
    private boolean sessionActive = true;
    /**
     * When true, createSession issues a new session id and wall start; when false it keeps the
     * current ones and resets only the start time.
     */
    private boolean newSession = true;
    private boolean sessionPending = false;
    private boolean backgroundFlag = false;
    private long sessionStartTime = 0L;
    /**
     * Paired base readings for elapsedSessionTime; resetBaseTimes takes both again in start.
     */
    private long elapsedBaseTime = SystemClock.elapsedRealtime();
    private long wallBaseTime = System.currentTimeMillis();

    private List<Activity> activityStack = null;
    /**
     * Activities started minus activities stopped; reaching zero in onActivityStopped ends the
     * session.
     */
    private int startedCount = 0;
    private String sessionId = StringDecoder.decode(new byte[]{}, "");
    /**
     * Start time belonging to the current session id, kept across resumes that reuse the id.
     */
    private long sessionWallStart = 0L;
    private final Random random = new Random();
    /**
     * Session-clock time of the last ping or session start; both the ping uptime and the 40 s
     * timeout in checkSessionTimeout are measured from it.
     */
    private long lastPingTime = 0L;
    /**
     * Ping period in seconds; scheduling multiplies it by 1000 for the handler delay, giving 30000
     * ms.
     */
    private long pingIntervalSeconds = 30L;
    /**
     * Resume time per activity class name, read and removed on pause; two live instances of one
     * class share a single entry, and the later resume overwrites it.
     */
    private final Map<String, Long> activityStartTimes = new LinkedHashMap<String, Long>();
    /**
     * Returns without rescheduling once the session is inactive, so pings stop until createSession
     * schedules one again.
     */
    private final Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            if (!sessionActive) {return;}
            sendPing();
        }
    };
    private ActionReceiver actionReceiver;
    private SessionListener listener;
    private Activity currentActivity;
    /**
     * Static, so the guard in start holds across instances; it is set only after all the setup
     * below has run.
     */
    private static boolean started = false;

    /**
     * The application context must be an Application or the cast below throws; a second call after
     * a completed one logs an error and returns.
     */
    public void start(Context context, SessionListener listener) {
        if (started) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Rebasing first makes every session time taken below start from the current clocks.
        resetBaseTimes();

        actionReceiver = new ActionReceiver();

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decode(new byte[]{}, ""));
        intentFilter.addAction(StringDecoder.decode(new byte[]{}, ""));
        intentFilter.addAction(StringDecoder.decode(new byte[]{}, ""));

        // Registered on the application context rather than the caller's context, so it is not
        // tied to one activity.
        context.getApplicationContext().registerReceiver(actionReceiver, intentFilter);

        final Application application = (Application) context.getApplicationContext();

        DEBUG = isDebuggable(context);
        if (activityStack != null) {
            activityStack.clear();
        }

        activityStack = new LinkedList<>();
        this.listener = listener;
        // Runs before the lifecycle callbacks are registered; with newSession still true it
        // creates the first session id and schedules the first ping.
        onSessionStart();
        registerLifecycle(application);

        AppContext.getHandler().postDelayed(pingRunnable, pingIntervalSeconds * 1000L);

        started = true;
    }

    private boolean isDebuggable(Context context) {
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    private void logDebug(String message) {
        if (!DEBUG) {
            return;
        }
        Log.v(TAG, message);
    }

    private void registerLifecycle(Application application) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                    logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
                    startedCount += 1;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Listener and preference failures are swallowed so the duration report and
                    // ping below still run.
                    try {
                        if (listener != null) {
                            listener.onActivityPaused(activity);
                        }
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        // Stores the pause moment as wall-clock milliseconds in preferences.
                        AppPrefs.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
                    } catch (Exception e) {
                    }
                    String className = activity.getComponentName().getClassName();

                    logDebug(StringDecoder.decode(new byte[]{}, "") + className);

                    // Reports this class's display time and sends a ping.
                    recordActivityEnd(className);

                    if (listener != null) {
                        listener.onPaused();
                    }
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
                    startedCount -= 1;
                    // Only the last stop ends the session; moving between activities keeps the
                    // count above zero because the next activity starts before the previous one
                    // stops.
                    if (startedCount == 0) {
                        // session pause
                        endSession(StringDecoder.decode(new byte[]{}, ""));
                    }
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {

                    try {
                        if (listener != null) {
                            listener.onActivityResumed(activity);
                        }
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        // A missing value defaults to 0, so the difference is then the whole
                        // current time and counts as more than 30 s.
                        long lastPausedTime = AppPrefs.getLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), 0L);
                        long difference = System.currentTimeMillis() - lastPausedTime;//计算相差时间
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + difference);
                        // Cleared on every resume and set again only after a gap over 30 s, so
                        // createSession keeps the old id for short gaps. Example: a stored 1000000
                        // and a resume at 1045000 give 45000 ms, above 30000, so a new session is
                        // flagged.
                        newSession = false;
                        if (difference > 30 * 1000L) {
                            EventTracker.logMapEventChecked(StringDecoder.decode(new byte[]{}, ""), null, true, false);
                            AppPrefs.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());

                            try {
                                FallbackStorage.save(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Set after the storage attempt, whose own catch keeps a failure there
                            // from skipping this flag.
                            newSession = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    String className = activity.getComponentName().getClassName();

                    logDebug(StringDecoder.decode(new byte[]{}, "") + className);

                    // Recorded on the session clock so recordActivityEnd can subtract it on pause.
                    activityStartTimes.put(className, elapsedSessionTime());

                    // A resume after the last activity stopped reopens the session through
                    // onSessionStart.
                    if (!sessionActive) {
                        // session resume
                        onSessionStart();
                    }
                    // Runs after any restart above, which has just moved lastPingTime to now, so
                    // in that case it finds no timeout.
                    checkSessionTimeout();
                    // Resets a negative count, which arises when more stops than starts were seen.
                    if (startedCount < 0) startedCount = 0;
                }

            });
    }

    private void unregisterLifecycle(Application application) {
    }

    /**
     * Handles the three actions filtered in start. The first only logs. The second sends a final
     * ping if the session is active and then marks it inactive without calling onSessionEnd. The
     * third does nothing.
     */
    private class ActionReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(final Context context, Intent intent) {
            this.action = intent.getAction();

            if (StringDecoder.decode(new byte[]{}, "").equals(this.action)) {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            } else if (StringDecoder.decode(new byte[]{}, "").equals(this.action)) {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (sessionActive) {
                    sendPing();
                }
                sessionActive = false;
            } else if (StringDecoder.decode(new byte[]{}, "").equals(this.action)) {
            }

        }

    }

    private Activity getTopActivity() {
        if (null != activityStack && activityStack.size() > 0) {
            return activityStack.get(activityStack.size() - 1);
        }
        return null;
    }

    private boolean removeActivity(Activity activity) {
        if (null != activityStack && activityStack.size() > 0) {
            return activityStack.remove(activity);
        }
        return false;
    }

    private void clearState() {
    }


    private void resetBaseTimes() {
        elapsedBaseTime = SystemClock.elapsedRealtime();
        wallBaseTime = System.currentTimeMillis();
    }

    //
    // session time
    //
    private long elapsedSessionTime() {
        // Wall base plus monotonic time since the base, so later wall-clock changes do not shift
        // it. Example: wallBaseTime 1000000, elapsedBaseTime 500 and a current elapsedRealtime of
        // 2500 give 1002000.
        return wallBaseTime + (SystemClock.elapsedRealtime() - elapsedBaseTime);
    }

    /**
     * Logs and notifies before createSession runs, so the logged start time is still the previous
     * session's.
     */
    private void onSessionStart() {

        logDebug(StringDecoder.decode(new byte[]{}, "") + this.sessionStartTime);

        if (listener != null) {
            listener.onSessionStart();
        }

        createSession();
    }

    /**
     * Resets the start time and ping baseline on every call, but renews the id and wall start only
     * when newSession is true. The id is the start time followed by a random 0 to 999. Example: a
     * start of 1000000 with random 42 gives "100000042".
     */
    private void createSession() {
        // record start time
        this.sessionStartTime = elapsedSessionTime();
        // reset Session uuid
        random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());
        if (newSession) {
            sessionId = sessionStartTime + "" + random.nextInt(1000);
            sessionWallStart = sessionStartTime;
        }
        // schedule first keep alive
        lastPingTime = sessionStartTime;
        // Marked active before scheduling, since pingRunnable exits while inactive.
        sessionActive = true;
        schedulePing();
    }

    private void checkSessionTimeout() {
        long now = elapsedSessionTime();
        // The timeout is the ping period plus 10 s, 40000 ms; with the last ping at 1000000 and
        // now at 1050000, the 50000 gap starts a new session.
        if (now - lastPingTime > (pingIntervalSeconds + 10L) * 1000) {
            // session timeout
            newSession = true;
            createSession(); // reset session start time, start keep alive
        }
    }

    //
    // session end
    //
    private void endSession(String reason) {
        // Returns when already ended, so a second stop, or a stop after the receiver's action,
        // reports nothing.
        if (!sessionActive) {
            return;
        }
        long now = elapsedSessionTime();
        if (listener != null) {
            logDebug(StringDecoder.decode(new byte[]{}, "") + reason + StringDecoder.decode(new byte[]{}, "") + (now - sessionStartTime));
            // Milliseconds from the current session start, on the session clock.
            long sessionDuration = (now - sessionStartTime); //  ms

            listener.onSessionEnd(sessionId, sessionWallStart, sessionDuration);
        }

        // Cleared even without a listener, which stops the ping loop and later activity reports.
        sessionActive = false;
    }

    private void recordActivityEnd(String className) {

        try {
            if (!TextUtils.isEmpty(className)) {

                // Removing the entry makes each resume count once; if none was stored, unboxing
                // null throws and the catch skips the report.
                Long startTime = activityStartTimes.remove(className);

                long elapsed = (elapsedSessionTime() - startTime);

                if (null != listener) {
                    reportActivity(sessionId, sessionWallStart, className, startTime, elapsed);
                }

            }
        } catch (Exception e) {
        }
        // Sent whether or not the report succeeded.
        sendPing();

    }

    private void reportActivity(String sessionID, long sessionWallStart, String className, long offset, long duration) {
        // Drops durations that finish after the session ended.
        if (!sessionActive) {
            // session ended
            return;
        }
        listener.onActivityDuration(sessionID, sessionWallStart, className, offset, duration);
    }

    //
    // session ping
    //
    private void sendPing() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            long now = elapsedSessionTime();
            if (listener != null) {
                // Time since the previous ping or session start; for example 1030000 minus 1000000
                // gives 30000.
                long uptime = now - lastPingTime;

                // wallOffset receives the previous ping time, not the current one.
                listener.onPing(sessionId, sessionWallStart, lastPingTime, uptime);

                // Moved only when a listener exists, so without one the uptime keeps growing from
                // the session start.
                lastPingTime = now;

                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + uptime);
            }

        } catch (Exception e) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            e.printStackTrace();
        }
        // Rescheduled even if the listener threw, which keeps the loop running.
        schedulePing();
    }

    private void schedulePing() {
        try {
            // Removing any pending post first leaves exactly one afterwards, so each call restarts
            // the 30 s wait.
            AppContext.getHandler().removeCallbacks(pingRunnable);
        } catch (Exception e) {
        }
        try {
            AppContext.getHandler().postDelayed(pingRunnable, pingIntervalSeconds * 1000L);
        } catch (Exception e) {
        }
    }
}
