package json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Static helpers only; not instantiable.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Deep equality: null equals only null; objects need the same keys with equal values,
     * arrays the same elements in the same order.
     */
    public static boolean isEqual(JSONObject a, JSONObject b) {
        if (a == null || b == null) {
            return a == b;
        }
        // With equal lengths, every key of a found in b means the key sets are the same.
        if (a.length() != b.length()) {
            return false;
        }
        Iterator<String> keys = a.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // has comes first, because opt returns null for a missing key.
            if (!b.has(key) || !isEqualValue(a.opt(key), b.opt(key))) {
                return false;
            }
        }
        return true;
    }

    /** The value under key, or the default when it is missing or JSON null. */
    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        // An explicit JSON null gives the default. optBoolean also reads the strings "true" and
        // "false".
        return json.has(key) && !json.isNull(key) ? json.optBoolean(key, defaultValue) : defaultValue;
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        // Without the isNull check, optString would return the text "null" for a JSON null.
        return json.has(key) && !json.isNull(key) ? json.optString(key, defaultValue) : defaultValue;
    }

    /**
     * Compares element by element in order; both arrays must be non-null.
     */
    private static boolean isEqual(JSONArray a, JSONArray b) {
        if (a.length() != b.length()) {
            return false;
        }
        for (int i = 0; i < a.length(); i++) {
            if (!isEqualValue(a.opt(i), b.opt(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isEqualValue(Object a, Object b) {
        if (a instanceof JSONObject && b instanceof JSONObject) {
            return isEqual((JSONObject) a, (JSONObject) b);
        }
        if (a instanceof JSONArray && b instanceof JSONArray) {
            return isEqual((JSONArray) a, (JSONArray) b);
        }
        // Other values compare with equals, so Integer 1 differs from Long 1 and Double 1.0.
        return a == null ? b == null : a.equals(b);
    }
}
