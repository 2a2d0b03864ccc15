package device;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppIdProvider {

    /** The app's id in the store: its package name. */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** Whether the session uses the other domain suffix: the setting session.other_domain, off when unset. */
    public static boolean isOtherDomain(Context context) {
        // Unset, or anything other than "true" in any case, parses as false.
        return Boolean.parseBoolean(ad.util.DeviceInfo.getMetaData(context, "session.other_domain"));
    }

    public static boolean isDebugMode(Context context) {
        // FLAG_DEBUGGABLE mirrors android:debuggable of the installed app's manifest.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
