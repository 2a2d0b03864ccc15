/*
 * Writes debug lines to Logcat under a settable tag, but only while enabled. Both settings are
 * static and volatile, so a change made on one thread is seen by later calls on other threads.
 */
package http;

import android.util.Log;

/** Logs the request client's requests and replies while enabled. */
public class HttpLogger {

    private static volatile boolean enabled = false;
    private static volatile String tag = "HttpLogger";

    public static void setEnabled(boolean enabled) {
        HttpLogger.enabled = enabled;
    }

    public static void setTag(String tag) {
        HttpLogger.tag = tag;
    }

    public static void log(String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
