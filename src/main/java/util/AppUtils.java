/*
 * Small static helpers: Base64 text kept in a private preferences file or in files under the app's
 * files folder, zlib-compressed Base64 turned into text, a random percentage gate, JSON turned
 * into a string map, and opening store pages, web pages and links with fallbacks. Most failures
 * come back as a default, a null or a log line rather than an exception.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import ad.util.FileUtil;
import okio.BufferedSource;
import okio.Okio;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.zip.InflaterInputStream;

public class AppUtils {
    private static final String TAG = "AppUtils";
    private static final String SECURE_PREFS = "app_secure";
    private static final Random RANDOM = new Random();

    /**
     * Base64 of the UTF-8 bytes without line breaks; decode reverses it and throws
     * IllegalArgumentException on text that is not Base64.
     */
    private static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String decode(String value) {
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static String loadDecryptedString(Context context, String key, String def) {
        // The key is stored Base64-encoded as well, so a key must pass through encode to be found
        // again; a stored value that does not decode gives def.
        String stored = context.getSharedPreferences(SECURE_PREFS, Context.MODE_PRIVATE).getString(encode(key), null);
        if (stored == null) return def;
        try {
            return decode(stored);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    public static void saveEncryptedString(Context context, String key, String value) {
        // A null value is put as null, which SharedPreferences treats as removing the key.
        context.getSharedPreferences(SECURE_PREFS, Context.MODE_PRIVATE).edit()
                .putString(encode(key), value == null ? null : encode(value)).apply();
    }

    public static String readFile(Context context, String name, boolean decrypt) {
        File file = new File(context.getFilesDir(), name);
        // Returns null for a missing file and for any read or decode error, which it logs.
        if (!file.isFile()) return null;
        try (BufferedSource in = Okio.buffer(Okio.source(file))) {
            String content = in.readUtf8();
            return decrypt ? decode(content) : content;
        } catch (Exception e) {
            Log.e(TAG, "readFile " + name, e);
            return null;
        }
    }

    public static void writeFile(Context context, String name, String content, boolean encrypt) {
        try {
            // Errors are logged, not thrown, so a caller cannot tell whether the write happened.
            FileUtil.writeText(new File(context.getFilesDir(), name), encrypt ? encode(content) : content);
        } catch (Exception e) {
            Log.e(TAG, "writeFile " + name, e);
        }
    }

    public static String inflateFromBase64(String data) {
        // The data is Base64-decoded with default flags, zlib-inflated and read as UTF-8; any
        // failure gives null.
        try (BufferedSource in = Okio.buffer(Okio.source(new InflaterInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)))))) {
            return in.readUtf8();
        } catch (Exception e) {
            return null;
        }
    }

    /** True for the given share of calls, in percent. */
    public static boolean isAllowed(float percent) {
        // nextFloat is in [0, 1), so the draw spans [0, 100): a percent of 25 passes about a
        // quarter of calls, 0 never passes, and 100 or more always does.
        return RANDOM.nextFloat() * 100 < percent;
    }

    public static Map<String, String> parseStringMap(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns numbers, booleans and nested JSON into their text form.
                map.put(key, object.optString(key));
            }
            return map;
        } catch (Exception e) {
            // Invalid JSON gives null rather than an empty map.
            return null;
        }
    }

    /** Opens the store page of a package; id, when given, goes along as the referrer. */
    public static void openAppInStore(Activity activity, String packageName, String id) {
        String query = "details?id=" + packageName + (TextUtils.isEmpty(id) ? "" : "&referrer=" + Uri.encode(id));
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query)));
        } catch (ActivityNotFoundException e) {
            openWebPage(activity, "https://play.google.com/store/apps/" + query);
        }
    }

    public static void openWebPage(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app opens " + url);
        }
    }

    /** Opens a link; where nothing handles it, it is taken as an app id and its store page opens. */
    public static void openDeepLink(Activity activity, String linkOrAppId, String id) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkOrAppId)));
        } catch (ActivityNotFoundException e) {
            openAppInStore(activity, linkOrAppId, id);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package manager reports no such
            // package, which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
