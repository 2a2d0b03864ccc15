/*
 * Shows a short toast with the application context from whatever thread calls show: on the main
 * thread it shows at once, and from any other thread it is posted to the main looper through one
 * shared handler.
 */
package support;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bigbangteam.blocks.BigBangApplication;

/** Short toasts from any thread. */
public class Toaster {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BigBangApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BigBangApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
