/*
 * Static pass-throughs to AppHolder for the application, its foreground state, a Handler and the
 * current activity, plus a check of the debuggable flag.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.appsflyer.AppHolder;

public class AppHelper {
    public static Application getApplication() {
        return AppHolder.getApplication();
    }

    public static boolean isAppForeground() {
        return AppHolder.isAppForeground();
    }

    public static Handler getHandler() {
        return AppHolder.getHandler();
    }

    public static Activity getCurrentActivity() {
        return AppHolder.getCurrentActivity();
    }

    /**
     * Masks the FLAG_DEBUGGABLE bit out of the application flags, so the result is true only when
     * that bit is set.
     */
    public static boolean isDebuggable(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }
}
