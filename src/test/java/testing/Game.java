package testing;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import app.bridge.SdkFacade;
import app.bridge2.ActivityTracker;
import app.bridge2.DelegatingLogger;
import app.tracking2.EventTracker;
import layaair.game.browser.ExportJavaFunction;
import start.StartApp;
import tasks.TaskRunner;

/**
 * Starts the app on one SDK path (switch.new_sdk) as a fresh process would: the boot steps and the game-ready
 * flag are process-wide singletons, which the test JVM shares between tests, so they are set back first.
 */
public class Game {
    public static Activity start(boolean newSdk) throws Exception {
        // The switch has to be set before initSdk and launch read it.
        MetaData.set("switch.new_sdk", String.valueOf(newSdk));
        set(TaskRunner.getInstance(), "started", false);
        set(TaskRunner.getInstance(), "transportStarted", false);
        set(ActivityTracker.getInstance(), "initialized", false);
        // enabled is reachable directly. The other flags are private, so they are reset by
        // reflection.
        ActivityTracker.getInstance().enabled = false;
        set(DelegatingLogger.getInstance(), "pending", new DelegatingLogger.PendingState()); // else an earlier test's lists replay on flush
        ExportJavaFunction.calls.clear();
        // the production tracker is never built while its keys are hidden (EventTrackerTest): the sandbox one is
        MetaData.set("tracking.sandbox", "true");
        // Drops any tracker left by an earlier test, after the sandbox switch is set, so that
        // initSdk builds a new sandbox tracker.
        stop();
        SdkFacade.getInstance().initSdk(RuntimeEnvironment.getApplication());
        return StartApp.launch();
    }

    /** Closes and drops the event tracker, as other tests expect none. */
    public static void stop() throws Exception {
        // The field is static, so get and set take a null target.
        Field field = EventTracker.class.getDeclaredField("tracker");
        field.setAccessible(true);
        Object tracker = field.get(null);
        // Only a SandboxTracker's reporter is closed. The class is matched by simple name and
        // reached by reflection.
        if (tracker != null && tracker.getClass().getSimpleName().equals("SandboxTracker")) {
            Field reporter = tracker.getClass().getDeclaredField("reporter");
            reporter.setAccessible(true);
            Method close = reporter.getType().getDeclaredMethod("close");
            close.setAccessible(true);
            close.invoke(reporter.get(tracker));
        }
        // The field is cleared in every case, even when no reporter was closed.
        field.set(null, null);
    }

    /**
     * getDeclaredField looks only at the target's own class. A field declared in a superclass
     * throws NoSuchFieldException.
     */
    public static void set(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before any idling, so one that already holds returns without
        // running the looper.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    /** Whether the engine stand-in got a call back into JS whose value contains the text. */
    public static boolean jsGot(String text) {
        // The loop holds the list's lock, so a writer that also locks it cannot change the list
        // mid-loop.
        synchronized (ExportJavaFunction.calls) {
            for (String call : ExportJavaFunction.calls) if (call.contains(text)) return true;
        }
        return false;
    }
}
