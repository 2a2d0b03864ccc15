/*
 * Static helpers over one SharedPreferences file, named from the package name plus a decoded
 * suffix, and helpers that put values into a JSONObject. Each setter writes synchronously with
 * commit, which the lint suppression permits, and returns silently for a null context. Each getter
 * returns its default for a null context. The preferences object is created lazily on the first
 * call and reused for all later contexts.
 */
package app.tracking3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import org.json.JSONObject;

import strings.StringDecoder;

@SuppressLint("ApplySharedPref")
public class PrefsUtils {

    /**
     * Once cached, later contexts no longer affect which file is used.
     */
    private static SharedPreferences preferences;

    /**
     * Synchronized so the lazy creation and caching happen under the class lock.
     */
    private synchronized static SharedPreferences getSharedPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getPackageName() + StringDecoder.decode(new byte[]{}, ""), Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static void setIntPref(Context context, String key, int val) {
        if (context == null) {
            return;
        }
        // commit blocks until the write finishes, and its boolean result is discarded.
        getSharedPreferences(context).edit().putInt(key, val).commit();
    }

    public static void setFloatPref(Context context, String key, float val) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context).edit().putFloat(key, val).commit();
    }

    public static void setLongPref(Context context, String key, long val) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context).edit().putLong(key, val).commit();
    }

    public static void setStringPref(Context context, String key, String val) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context).edit().putString(key, val).commit();
    }

    public static void setBooleanPref(Context context, String key,
                               boolean val) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context).edit().putBoolean(key, val).commit();
    }

    public static int getIntPref(Context context, String key, int defaultVal) {
        if (context == null) {
            return defaultVal;
        }
        // If the key holds a value of another type, SharedPreferences throws ClassCastException,
        // which is not caught here.
        return getSharedPreferences(context).getInt(key, defaultVal);
    }

    public static float getFloatPref(Context context, String key, float defaultVal) {
        if (context == null) {
            return defaultVal;
        }
        return getSharedPreferences(context).getFloat(key, defaultVal);
    }

    public static long getLongPref(Context context, String key, long defaultVal) {
        if (context == null) {
            return defaultVal;
        }
        return getSharedPreferences(context).getLong(key, defaultVal);
    }

    public static String getStringPref(Context context, String key, String defaultVal) {
        if (context == null) {
            return defaultVal;
        }
        return getSharedPreferences(context).getString(key, defaultVal);
    }

    /**
     * For a non-null context, defaultVal must be non-null because it is unboxed for getBoolean;
     * with a null context it is returned as is.
     */
    public static Boolean getBooleanPref(Context context, String key,
                                  Boolean defaultVal) {
        if (context == null) {
            return defaultVal;
        }
        return getSharedPreferences(context).getBoolean(key, defaultVal);
    }

    public static boolean isDebuggable(Context context) {
        // Unlike the other helpers, this one requires a non-null context.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static void putJsonObject(JSONObject object, String key, Object value) {
        // Any exception from put is printed and swallowed, leaving the object without that key;
        // for example, a null key raises JSONException.
        try {
            // For a null value, JSONObject.put removes the key instead of storing JSON null.
            object.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJsonString(JSONObject object, String key, String value) {
        try {
            object.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJsonBoolean(JSONObject object, String key, boolean value) {
        try {
            object.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJsonLong(JSONObject object, String key, long value) {
        try {
            object.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJsonInt(JSONObject object, String key, int value) {
        try {
            object.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJsonDouble(JSONObject object, String key, double value) {
        // JSONObject rejects NaN and infinite doubles, so those values are skipped here.
        try {
            object.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
