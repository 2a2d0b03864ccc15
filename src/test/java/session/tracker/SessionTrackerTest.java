/*
 * Checks SessionTracker against MainActivity's lifecycle, with the main-looper clock advanced by
 * hand. Stopping the only activity reports its duration and the session's end. Coming back within
 * 30 seconds keeps the same session ID. Coming back after 31 seconds starts a new ID and creates
 * fallback.log in the files directory. The Recording listener turns callbacks into lines in seen,
 * and tearDown resets the tracker's static started flag for later tests.
 */
package session.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bigbangteam.blocks.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
// instrumented, so that the tracker's wall clock (System.currentTimeMillis) follows the test's clock
@Config(instrumentedPackages = "session.tracker")
public class SessionTrackerTest {
    /**
     * Holds lines of the forms "duration <id> <class> <n>s" and "end <id> <n>s". The seconds come
     * from integer division, so 5999 ms shows as 5s.
     */
    private final List<String> seen = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // Resets the static flag, so another test can start a tracker again.
        started().set(null, false);
    }

    @Test
    public void sessionsEndWithTheLastActivityAndRenewAfterThirtySecondsInBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File notes = new File(app.getFilesDir(), "fallback.log");
        // the start began the app's tracker with no listener (in the first test of a run): put one that reports here in its place
        Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        // A copy is iterated because unregistering changes the original list. Any callback whose
        // class is nested in SessionTracker is removed.
        for (Object callback : new ArrayList<>((List<?>) callbacks.get(app))) {
            if (callback.getClass().getName().startsWith(SessionTracker.class.getName() + "$")) {
                app.unregisterActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) callback);
            }
        }
        // The flag is cleared just before start.
        started().set(null, false);
        new SessionTracker().start(app, new Recording());
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        String page = MainActivity.class.getName();

        // The activity stays resumed for five seconds of looper time.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        screen.pause().stop();
        // The session ID is the second word of the duration line, which comes just before the end
        // line.
        String first = seen.get(seen.size() - 2).split(" ")[1];
        assertEquals("duration " + first + " " + page + " 5s", seen.get(seen.size() - 2));
        assertEquals("end " + first + " 5s", seen.get(seen.size() - 1));

        // back within 30 s: the same session goes on
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        screen.restart().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        screen.pause().stop();
        assertEquals("duration " + first + " " + page + " 2s", seen.get(seen.size() - 2));
        // Continuing a session writes no fallback notes.
        assertFalse(notes.exists());

        // back after more than 30 s: a new session, noted in the fallback store
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        screen.restart().resume();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The activity is only paused, so the last line is its duration, not a session end.
        screen.pause();
        String last = seen.get(seen.size() - 1);
        assertTrue(last, last.startsWith("duration ") && last.endsWith(page + " 3s"));
        // The duration now carries a different session ID from the first one.
        assertNotEquals(first, last.split(" ")[1]);
        assertTrue(notes.exists());
    }

    private static Field started() throws Exception {
        Field field = SessionTracker.class.getDeclaredField("started");
        field.setAccessible(true);
        return field;
    }

    /**
     * Only session start, activity duration and session end are recorded. The other callbacks do
     * nothing.
     */
    private class Recording implements SessionListener {
        @Override
        public void onSessionStart() {
            seen.add("start");
        }

        @Override
        public void onPing(String sessionID, long sessionWallStart, long wallOffset, long uptime) {
        }

        @Override
        public void onActivityResumed(Activity currentActivity) {
        }

        @Override
        public void onActivityDuration(String sessionID, long sessionWallStart, String className, long wallOffset, long duration) {
            // The duration arrives in milliseconds and is printed in whole seconds.
            seen.add("duration " + sessionID + " " + className + " " + duration / 1000 + "s");
        }

        @Override
        public void onSessionEnd(String sessionID, long sessionWallStart, long sessionDuration) {
            seen.add("end " + sessionID + " " + sessionDuration / 1000 + "s");
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onActivityPaused(Activity currentActivity) {
        }
    }
}
