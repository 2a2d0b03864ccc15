package device;

import android.content.Context;
import android.text.TextUtils;

import ad.util.DeviceInfo;
import app.util.NetworkMonitor;

import config.ConfigManager;

/** Network state and the session token fallback. */
public class AppStateChecker {
    public static boolean isNetworkAvailable(Context context) {
        return DeviceInfo.isNetworkAvailable(context);
    }

    public static int getNetworkType(Context context) {
        return NetworkMonitor.getNetworkType(context);
    }

    /** Whether the network is available, as the NETWORK_CHANGED event carries it. */
    public static Boolean getState(Context context) {
        // Autoboxed from a primitive, so the result is never null.
        return isNetworkAvailable(context);
    }

    public static String getFallbackToken() {
        return ConfigManager.getInstance().getToken();
    }

    public static boolean isValidToken(String token) {
        // Null and "" both count as invalid; a token of only spaces does not.
        return !TextUtils.isEmpty(token);
    }
}
