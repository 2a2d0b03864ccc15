package device;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppIdProvider {

    public static boolean isDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
