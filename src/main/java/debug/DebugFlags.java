package debug;

import app.core.AppPrefs;

import com.appsflyer.l_2;

/** Debug switches: on in a debuggable build. */
public class DebugFlags {
    public static boolean isDebug() {
        return l_2.hL() != null && AppPrefs.isDebuggable(l_2.hL());
    }

    public static boolean isVerbose() {
        return isDebug();
    }
}
