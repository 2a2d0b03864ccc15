package recorder;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** Per-key values kept in the app's private prefs: counters that grow and reset, and stored texts. */
public class Recorder {
    private static SharedPreferences prefs(Context context) {
        // The file name is the package name plus ".recorder", so it is private to the app.
        return context.getSharedPreferences(context.getPackageName() + ".recorder", Context.MODE_PRIVATE);
    }

    /** Adds the value to the number kept under the key; the attributes are not kept. */
    public static void record(Context context, String key, Map attributes, int value) {
        SharedPreferences prefs = prefs(context);
        // Key 5 plus value 3 stores 8; a negative value lowers it. The sum wraps past
        // Integer.MAX_VALUE. A key that holds a stored text fails getInt here, so counters and
        // texts need different keys.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + value).apply();
    }

    public static void reset(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void store(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
