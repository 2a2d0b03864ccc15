package ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.appsflyer.l_2;

public class AppHelper {
    public static Application getApplication() {
        return l_2.hL();
    }

    public static boolean isAppForeground() {
        return l_2.hM();
    }

    public static Handler getHandler() {
        return l_2.getHandler();
    }

    public static Activity getCurrentActivity() {
        return l_2.hN();
    }

    public static boolean isDebuggable(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }
}
