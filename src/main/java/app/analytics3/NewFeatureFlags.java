/*
 * Keeps the remote configuration as one shared object, fills it from a server response, and hands
 * parts of it to ConfigManager and AdFacade. applyConfigData turns the response's cover into a
 * ConfigHolder and keeps a complete ExtraInfo as the fallback. It then pushes options, settings,
 * triggers, errors and actions to their consumers. saveJsonConfig writes parts of a raw JSON reply
 * to files through AppUtils. getConfig and getFallbackConfig load saved copies lazily when nothing
 * is held in memory. The typed getters read the extras map and return the caller's default when a
 * key is missing or unusable.
 */
package app.analytics3;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.k_2;
import com.appsflyer.AppHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import device.AppIdProvider;
import util.AppUtils;

import strings.StringDecoder;

import config.ConfigManager;

import ads.AdFacade;

import app.remote.model.ExtendedConfigResponse;
import app.remote.model.ResourceListResponse;

import org.json.JSONObject;

public class NewFeatureFlags {
    /**
     * Static initialisers run in textual order, so this "" is replaced by the decoded tag in the
     * block below before the instance exists.
     */
    private static String TAG = "";
    private static final NewFeatureFlags instance;

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
        instance = new NewFeatureFlags();
    }

    public static NewFeatureFlags getInstance() {
        return instance;
    }

    /**
     * Null until a response carries a cover or getConfig loads one from disk. Once set, it is only
     * replaced by a newer cover.
     */
    private ExtendedConfigResponse.ConfigHolder remoteConfig = null;
    /**
     * Only ever assigned an ExtraInfo whose description and label are both non-empty, here or in
     * loadFallbackConfig.
     */
    private ResourceListResponse.ExtraInfo fallbackConfig = null;
    /**
     * Last non-empty result of inflating the fallback label. It is left unchanged when inflation
     * yields nothing.
     */
    private String cachedValue = "";

    public void applyConfigData(ResourceListResponse response) {
        // Without data nothing is updated, including ConfigManager and AdFacade.
        if (response.data == null) {
            return;
        }

        // Without a cover the earlier remoteConfig is kept. The page name travels in errorMessage.
        if (response.data.cover != null) {
            ExtendedConfigResponse.ConfigHolder configHolder = new ExtendedConfigResponse.ConfigHolder();
            configHolder.data = response.data.cover;
            configHolder.errorMessage = response.data.pageName;
            remoteConfig = configHolder;
        }

        // An extra that lacks a description or a label is ignored, so any earlier fallback stays
        // in place.
        if (response.data.extra != null && !TextUtils.isEmpty(response.data.extra.description) && !TextUtils.isEmpty(response.data.extra.label)) {
            fallbackConfig = response.data.extra;
        }

        // Also runs when this response brought no usable extra, so cachedValue may be recomputed
        // from the label of an earlier fallback.
        if (fallbackConfig != null && !TextUtils.isEmpty(fallbackConfig.label)) {
            String inflated = AppUtils.inflateFromBase64(fallbackConfig.label);
            if (!TextUtils.isEmpty(inflated)) {
                cachedValue = inflated;
                if (AppIdProvider.isDebugMode(AppHolder.getApplication())) {
                    Log.v(TAG, cachedValue);
                }
            }
        }

        // When no cover arrived and nothing is in memory, this loads the saved config, so the
        // hand-offs below can still use it.
        getConfig();
        if (remoteConfig != null && remoteConfig.data != null && remoteConfig.data.options != null && !remoteConfig.data.options.isEmpty()) {
            // Only a non-empty options collection is stored, as JSON. In every other case an empty
            // string goes to storeValueAlways.
            ConfigManager.getInstance().storeValue(com.appsflyer.JsonMapper.get().toJson(remoteConfig.data.options));
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            ConfigManager.getInstance().storeValueAlways("");
        }


        // Builds a flat map from each setting name to one field of its inner map, read under a
        // decoded key. An entry whose inner map is null throws NullPointerException. The catch
        // then drops the whole map, so k_2.l is not called.
        if (remoteConfig != null && remoteConfig.data != null && remoteConfig.data.settings != null && !remoteConfig.data.settings.isEmpty()) {
            try {
                Iterator<Map.Entry<String, Map<String, String>>> iterator = remoteConfig.data.settings.entrySet().iterator();
                Map<String, String> paramsWithPlaceholders = new HashMap<>();
                while (iterator.hasNext()) {
                    Map.Entry<String, Map<String, String>> entry = iterator.next();
                    paramsWithPlaceholders.put(entry.getKey(), entry.getValue().get(StringDecoder.decode(new byte[]{}, "")));
                }
                if (!paramsWithPlaceholders.isEmpty()) {
                    k_2.l(paramsWithPlaceholders);
                }
            } catch (Exception ignore) {

            }
        }

        // Triggers, errors and actions each go to their own AdFacade method as JSON, and only when
        // non-empty. In the empty case only a log line is written.
        if (remoteConfig != null && remoteConfig.data != null && remoteConfig.data.triggers != null && !remoteConfig.data.triggers.isEmpty()) {
            AdFacade.getInstance().applyIconConfig(com.appsflyer.JsonMapper.get().toJson(remoteConfig.data.triggers));
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        }

        if (remoteConfig != null && remoteConfig.data != null && remoteConfig.data.errors != null && !remoteConfig.data.errors.isEmpty()) {
            AdFacade.getInstance().applyRewardedConfig(com.appsflyer.JsonMapper.get().toJson(remoteConfig.data.errors));
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        }

        if (remoteConfig != null && remoteConfig.data != null && remoteConfig.data.actions != null && !remoteConfig.data.actions.isEmpty()) {
            AdFacade.getInstance().applyInterstitialConfig(com.appsflyer.JsonMapper.get().toJson(remoteConfig.data.actions));
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Copies parts of a raw JSON reply to storage without touching the in-memory config. A parse
     * failure or a missing top-level object ends in the outer catch. The two inner blocks are
     * independent, so a failure in the first still lets the second run.
     */
    public void saveJsonConfig(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject dataJson = object.getJSONObject(StringDecoder.decode(new byte[]{}, ""));


            try {
                if (dataJson.has(StringDecoder.decode(new byte[]{}, ""))) {
                    if (dataJson.has(StringDecoder.decode(new byte[]{}, ""))) {
                        // The stored object pairs the cover object with the extra string under
                        // decoded keys. It is written only when that string is non-empty.
                        JSONObject cover = dataJson.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                        String extra = dataJson.getString(StringDecoder.decode(new byte[]{}, ""));

                        if (!TextUtils.isEmpty(extra)) {
                            JSONObject toSave = new JSONObject();
                            toSave.put(StringDecoder.decode(new byte[]{}, ""), cover);
                            toSave.put(StringDecoder.decode(new byte[]{}, ""), extra);
                            String finalConfig = toSave.toString();
                            if (!TextUtils.isEmpty(finalConfig)) {
                                AppUtils.writeFile(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), finalConfig, true);
                            }
                        }
                    }
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

            try {
                if (dataJson.has(StringDecoder.decode(new byte[]{}, ""))) {
                    // The nested object is written as it stands, and only when it has both
                    // required keys and a non-empty description.
                    JSONObject fallback = dataJson.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                    if (fallback.has(StringDecoder.decode(new byte[]{}, ""))
                            && fallback.has(StringDecoder.decode(new byte[]{}, ""))) {
                        String desc = fallback.getString(StringDecoder.decode(new byte[]{}, ""));
                        if (!TextUtils.isEmpty(desc)) {
                            if (!fallback.toString().isEmpty()) {
                                AppUtils.writeFile(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), fallback.toString(), true);
                            }
                        }
                    }
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

    }

    /**
     * A failed load leaves remoteConfig null, so every later call tries the disk again.
     */
    public ExtendedConfigResponse.ConfigHolder getConfig() {
        if (remoteConfig == null) {
            remoteConfig = loadConfig();
        }
        return remoteConfig;
    }

    public ResourceListResponse.ExtraInfo getFallbackConfig() {
        if (fallbackConfig == null) {
            fallbackConfig = loadFallbackConfig();
        }
        return fallbackConfig;
    }

    /**
     * Returns layout.scale, or 0.0f when no config, data or layout exists.
     */
    public float getFloatConfig() {
        if (getConfig() != null && remoteConfig.data != null && remoteConfig.data.layout != null) {
            return remoteConfig.data.layout.scale;
        } else {
            return 0.0f;
        }
    }

    /**
     * Returns null for an empty file, a null mapping result, or a result without data. getConfig
     * therefore never caches a holder that lacks data.
     */
    private ExtendedConfigResponse.ConfigHolder loadConfig() {
        String json = AppUtils.readFile(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), true);
        if (!TextUtils.isEmpty(json)) {
            ExtendedConfigResponse.ConfigHolder ret = com.appsflyer.JsonMapper.get().fromJson(json, ExtendedConfigResponse.ConfigHolder.class);
            if (ret != null && ret.data != null) {
                return ret;
            }
        }
        return null;
    }

    /**
     * Applies the same completeness rule as applyConfigData: description and label must both be
     * non-empty.
     */
    private ResourceListResponse.ExtraInfo loadFallbackConfig() {
        String json = AppUtils.readFile(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), true);
        if (!TextUtils.isEmpty(json)) {
            ResourceListResponse.ExtraInfo ret = com.appsflyer.JsonMapper.get().fromJson(json, ResourceListResponse.ExtraInfo.class);
            if (ret != null
                    && !TextUtils.isEmpty(ret.description)
                    && !TextUtils.isEmpty(ret.label)) return ret;
        }
        return null;
    }

    public boolean getEnableFunc(String key) {
        return getBooleanValue(key, false);
    }

    /**
     * Word values win first: "TRUE" gives true and "false" gives false. Any other value is parsed
     * as a number: "1" or "1.0" gives true, while "0" gives defaultValue rather than false. A
     * non-numeric value such as "yes" makes parseDouble throw, which is caught, so defaultValue is
     * returned. A key mapped to null throws from toString, because that call sits outside both try
     * blocks.
     */
    public boolean getBooleanValue(String key, boolean defaultValue) {
        ExtendedConfigResponse.ConfigHolder ret = getConfig();
        Map<String, Object> values = null;
        if (ret != null && ret.data != null && ret.data.extras != null) {
            values = ret.data.extras;
        }
        if (values != null && values.containsKey(key)) {
            String oValue = values.get(key).toString();
            try {
                // parseBoolean never throws: only the words end here, "1" goes on to the numeric parse
                if ("true".equalsIgnoreCase(oValue) || "false".equalsIgnoreCase(oValue)) return Boolean.parseBoolean(oValue);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

            try {
                if (Double.parseDouble(oValue) == 1.0) {
                    return true;
                }
                return defaultValue;
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
        }

        return defaultValue;
    }

    /**
     * The value's text is parsed as a float: a stored 3 or "2.5" gives 3.0f or 2.5f. Unparseable
     * text such as "abc" is caught and yields defaultValue. As in getBooleanValue, a key mapped to
     * null throws before the try.
     */
    public float getNumberValue(String key, float defaultValue) {
        ExtendedConfigResponse.ConfigHolder ret = getConfig();
        Map<String, Object> values = null;
        if (ret != null && ret.data != null && ret.data.extras != null) {
            values = ret.data.extras;
        }
        if (values != null && values.containsKey(key)) {
            String oValue = values.get(key).toString();
            try {
                return Float.parseFloat(oValue);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
        }

        return defaultValue;
    }

    /**
     * Any stored object is returned through toString. Here a null value throws inside the try, so
     * it falls back to defaultValue.
     */
    public String getStringValue(String key, String defaultValue) {
        ExtendedConfigResponse.ConfigHolder ret = getConfig();
        Map<String, Object> values = null;
        if (ret != null && ret.data != null && ret.data.extras != null) {
            values = ret.data.extras;
        }
        if (values != null && values.containsKey(key)) {
            try {
                return values.get(key).toString();
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
        }
        return defaultValue;
    }

    /**
     * Prefers counters over flags and returns null when neither exists. Each getConfig call
     * returns the same held holder, so the repeated calls see one object.
     */
    public Map<String, Object> getMapConfig() {
        if (getConfig() != null && getConfig().data != null) {
            if (getConfig().data.counters != null) {
                return getConfig().data.counters;
            } else if (getConfig().data.flags != null) {
                return getConfig().data.flags;
            }
        }
        return null;
    }

}
