/*
 * Wraps SharedPreferences so each call opens the named private preference file, reads or writes
 * one value, and swallows any Exception or Error. Plain put methods write with commit, which
 * blocks until the change is on disk, while the Async variants use apply, which updates memory at
 * once and writes later. With a null context the writers do nothing, and the readers return a
 * fixed value (null, 0 or 0L) instead of the caller's default.
 */
package ad.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PrefsUtils {

    /**
     * Uses apply, so the file is emptied in memory at once and on disk later.
     */
    public static void clearPreferences(Context context, String spfName) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editors = preferences.edit();
            editors.clear().apply();
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    /**
     * Returns null for a null context but an empty HashMap when reading fails, so callers must
     * handle both.
     */
    public static Map<String, ?> getAllPreferences(Context context, String spfName) {
        if (context == null) {
            return null;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
            return preferences.getAll();
        } catch (Exception e) {
        }
        return new HashMap<>();

    }

    public static void putInt(Context context, String spfName, String spfKey, int value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(spfKey, value);
            editor.commit();
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    /**
     * Returns 0, not def, for a null context; def comes back when the key is missing or the read
     * throws, such as a ClassCastException when the stored value is not an int.
     */
    public static int getInt(Context context, String spfName, String spfKey, int def) {
        if (context == null) {
            return 0;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
            return preferences.getInt(spfKey, def);
        } catch (Exception e) {
        } catch (Error e) {
        }
        return def;
    }

    /**
     * Returns 0L for a null context. def is unboxed for the read, so a null def throws inside the
     * try, is caught, and null is returned; a missing key returns def.
     */
    public static Long getLong(Context context, String spfName, String spfKey, Long def) {
        if (context == null) {
            return 0L;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
            return preferences.getLong(spfKey, def);
        } catch (Error | Exception e) {
        }
        return def;
    }

    /**
     * String.valueOf turns a null value into the text "null", so null is stored as that string
     * rather than removing the key. commit blocks until the write is done.
     */
    public static void putString(Context context, String spfName, String spfKey, String value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editors = preferences.edit();
            editors.putString(spfKey, String.valueOf(value));
            editors.commit();
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    /**
     * Same as putInt except that apply returns before the disk write finishes.
     */
    public static void putIntAsync(Context context, String spfName, String spfKey, int value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editors = preferences.edit();
            editors.putInt(spfKey, value);
            editors.apply();
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    /**
     * Returns null, not def, for a null context; otherwise the stored string, or def when the key
     * is missing or the read throws.
     */
    public static String getString(Context context, String spfName, String spfKey, String def) {
        if (context == null) {
            return null;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
            return preferences.getString(spfKey, def);
        } catch (Exception e) {
        } catch (Error e) {
        }
        return def;
    }

    /**
     * Synchronous like putInt; putLongAsync is the apply counterpart.
     */
    public static void putLong(Context context, String spfName, String spfKey, long value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editors = preferences.edit();
            editors.putLong(spfKey, value);
            editors.commit();
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    public static void putLongAsync(Context context, String spfName, String spfKey, long value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editors = preferences.edit();
            editors.putLong(spfKey, value);
            editors.apply();
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    /**
     * Like putString, a null value is stored as the text "null", but the write uses apply.
     */
    public static void putStringAsync(Context context, String spfName, String spfKey, String value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editors = preferences.edit();
            editors.putString(spfKey, String.valueOf(value));
            editors.apply();
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

}
