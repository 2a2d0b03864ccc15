/*
 * Holds one process-wide Context, set by init, and a Handler bound to the main looper, so other
 * classes can reach both without passing a Context around.
 */
package app.tracking2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppContext {

    private static Context context;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return HANDLER;
    }

    public static void init(Context context) {
        AppContext.context = context;
    }
}
