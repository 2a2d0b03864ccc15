package support;

import android.util.Log;

/** android.util.Log that takes a null message (Log rejects one on a device). */
public class Log2 {
    public static void e(String tag, String message) {
        // String.valueOf turns a null message into the text "null".
        Log.e(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
