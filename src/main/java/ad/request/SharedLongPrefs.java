/*
 * Reads and writes single long values in named SharedPreferences, shielding callers from a missing
 * context and from any Exception or Error thrown by the preference calls.
 */
package ad.request;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedLongPrefs {
    public static Long getLongPref(Context appContext, String prefsName, String key, Long value) {
        if (appContext == null) {
            // Without a context the result is 0, not the passed default.
            return 0l;
        }
        try {
            return appContext.getSharedPreferences(prefsName, 0).getLong(key, value);
        } catch (Error e) {
        } catch (Exception e) {
        }
        // Reached only when reading threw, so the caller's default is returned.
        return value;
    }

    public static void putLongPref(Context context, String prefsName, String key, long value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, 0).edit();
            edit.putLong(key, value);
            edit.apply();
        } catch (Error e) {
        } catch (Exception e) {
        }
    }
}
