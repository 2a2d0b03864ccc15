package debug;

import app.core.AppPrefs;

import com.appsflyer.AppHolder;

/** Debug switches: on in a debuggable build. */
public class DebugFlags {
    public static boolean isDebug() {
        // False until AppHolder has an application, so early callers see non-debug.
        return AppHolder.getApplication() != null && AppPrefs.isDebuggable(AppHolder.getApplication());
    }

    public static boolean isVerbose() {
        return isDebug();
    }
}
