/*
 * Static holder for the Application, a custom parameter map and a set of tracked keys; none of it
 * is synchronized. setCustomParams stores the caller's map and, when the map is non-empty,
 * notifies ActivityCounter, whose first notification triggers its one-time report.
 */
package app.tracking3;

import android.app.Application;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import strings.StringDecoder;

public class AppContext {

    private static Application application;
    private static Map<String, String> customParams = new HashMap<>();
    private static Set<String> trackedKeys = new HashSet<>();

    public static String stripPrefix(String key) {
        // String.replace removes every occurrence of the decoded substring, not only a leading
        // one.
        return key.replace(StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static void setApplication(Application application) {
        AppContext.application = application;
    }

    public static Application getApplication() {
        return AppContext.application;
    }

    public static void setCustomParams(Map<String, String> params) {
        // A null map is ignored and the previous map is kept.
        if (params != null) {
            // The caller's map is stored by reference, so later changes to it are visible through
            // getCustomParams.
            AppContext.customParams = params;
            if (!params.isEmpty()) {
                ActivityCounter.getInstance().onActivityStarted();
            }
        }
    }

    public static Map<String, String> getCustomParams() {
        return AppContext.customParams;
    }

    public static Set<String> getTrackedKeys() {
        return trackedKeys;
    }
}
