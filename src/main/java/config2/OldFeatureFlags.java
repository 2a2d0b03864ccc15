/*
 * Keeps the extended config section of a launch response in memory, with a file as backup, and
 * hands its parts to other components. onConfigLoaded takes the sizing section, or falls back to
 * the file through getConfig. It then pushes a per-key settings map and several JSON-serialised
 * lists to the config manager and the ad facade. saveConfig writes a nested object from a raw
 * response to a file, and loadConfig reads a file lazily on first use. The typed getters read keys
 * from extras and return the caller's default when the config, key or parse is missing.
 */
package config2;

import android.text.TextUtils;
import android.util.Log;

import app.api.model.LaunchResponse;
import app.remote.model.ExtendedConfigResponse;

import ads.AdFacade;
import config.ConfigManager;

import strings.StringDecoder;

import com.appsflyer.JsonMapper;
import com.appsflyer.k_2;
import com.appsflyer.AppHolder;

import util.AppUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class OldFeatureFlags {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final OldFeatureFlags INSTANCE = new OldFeatureFlags();
    public static OldFeatureFlags getInstance() {
        return INSTANCE;
    }

    /**
     * Stays null until a launch response supplies it or a file load succeeds. A failed load leaves
     * it null, so each getConfig call tries the file again.
     */
    private ExtendedConfigResponse.ConfigData config = null;

    private String cachedString = "";
    
    public void onConfigLoaded(LaunchResponse data) {
        // A response without data changes nothing, including the cached config.
        if(data.data == null){
            return;
        }

        if (data.data.sizing != null) {
            // A missing sizing section keeps the earlier config instead of clearing it.
            config = data.data.sizing;
        }
        // Loads from the file when nothing is cached yet. The result lands in config.
        getConfig();
        // The version field marks a usable config, matching the check loadConfig applies.
        if (config != null && config.version != null) {
            try {
                // Each settings value must itself be a map, and one sub-value under a decoded key
                // is kept per entry. A non-map value or null settings throws. The empty catch
                // swallows it, so no map is sent at all.
                Iterator iter = config.settings.entrySet().iterator();
                Map map = new HashMap<>();
                while (iter.hasNext()) {
                    Map.Entry pair = (Map.Entry) iter.next();
                    map.put(pair.getKey(), ((Map) pair.getValue()).get(StringDecoder.decode(new byte[]{}, "")));
                }
                if (!map.isEmpty()) k_2.l(map);
            } catch (Exception ignore) {}
        }

        if (config != null && config.version != null) {
            if (config.options != null && !config.options.isEmpty()) {
                // Non-empty options go to storeValue. Otherwise storeValueAlways gets an empty
                // string.
                ConfigManager.getInstance().storeValue(JsonMapper.get().toJson(config.options));
            } else {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                ConfigManager.getInstance().storeValueAlways("");
            }

            // Triggers take priority over events, so only one of them reaches applyIconConfig.
            if (config.triggers != null && !config.triggers.isEmpty()) {
                AdFacade.getInstance().applyIconConfig(JsonMapper.get().toJson(config.triggers));
            } else if (config.events != null && !config.events.isEmpty()) {
                AdFacade.getInstance().applyIconConfig(JsonMapper.get().toJson(config.events));
            } else {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            }

            if (config.errors != null && !config.errors.isEmpty()) {
                AdFacade.getInstance().applyRewardedConfig(JsonMapper.get().toJson(config.errors));
            } else {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            }

            if (config.actions != null && !config.actions.isEmpty()) {
                AdFacade.getInstance().applyInterstitialConfig(JsonMapper.get().toJson(config.actions));
            } else {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            }

            if (config.overrides != null && !config.overrides.isEmpty()) {
                // Overrides go to parseIconAdConfig, separately from the applyIconConfig call
                // above.
                AdFacade.getInstance().parseIconAdConfig(JsonMapper.get().toJson(config.overrides));
            } else {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            }
        }else{
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Each missing key or empty tag returns early without writing. A parse failure or a missing
     * top section is printed and ignored.
     */
    public void saveConfig(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jCfg = jsonObject.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            try{
                if(jCfg.has(StringDecoder.decode(new byte[]{}, ""))){
                    JSONObject counters = jCfg.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                    if(counters.has(StringDecoder.decode(new byte[]{}, ""))){
                        String tag = counters.getString(StringDecoder.decode(new byte[]{}, ""));
                        if (!TextUtils.isEmpty(tag)){
                            String countersJson = counters.toString();
                            if (!TextUtils.isEmpty(countersJson)) {
                                // Writes the whole nested object, not just the tag, with the final
                                // flag set to true, as loadConfig uses when reading.
                                AppUtils.writeFile(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), countersJson, true);
                            }
                        }else{
                            return;
                        }
                    }else{
                        return;
                    }
                }else {
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ExtendedConfigResponse.ConfigData getConfig() {
        if(config == null){
            config = loadConfig();
        }
        return config;
    }

    /**
     * Returns layout.scale when present, else 0.0. getConfig runs first, so config is filled
     * before the field is read.
     */
    public float getSampleRate(){
        try{
            if(getConfig() != null && config.layout != null){
                return config.layout.scale;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return 0.0f;
    }

    /**
     * Returns null when the file text is empty or the parsed data has no version.
     */
    private ExtendedConfigResponse.ConfigData loadConfig() {
        String config = AppUtils.readFile(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), true);
        if (!TextUtils.isEmpty(config)) {
            ExtendedConfigResponse.ConfigData res = JsonMapper.get().fromJson(config, ExtendedConfigResponse.ConfigData.class);
            if (res != null && res.version != null) return res;
        }
        return null;
    }

    /**
     * A function missing from extras counts as disabled.
     */
    public boolean getEnableFunc(String functionName) {
        return getBooleanValue(functionName, false);
    }

    /**
     * Values may be words or numbers. "TRUE" gives true, and 1 or "1.0" gives true. "yes" fails
     * parseDouble, and the retry in the catch fails the same way, so the default is returned.
     */
    public boolean getBooleanValue(String key, boolean defaultValue) {
        Map<String, Object> map = null;
        ExtendedConfigResponse.ConfigData config = getConfig();
        if(config != null && config.extras != null) {
            map = config.extras;
        }
        if (map != null && map.containsKey(key)) {
            String str = map.get(key).toString();
            try{
                // parseBoolean never throws: test for the words first, so that "1" reaches the numeric fallback
                if ("true".equalsIgnoreCase(str) || "false".equalsIgnoreCase(str)) return Boolean.parseBoolean(str);
                // Numeric zero yields the default, not false. With a default of true, "0" returns
                // true.
                return Double.parseDouble(str) == 1 ? true : defaultValue;
            }catch (Exception e){
                e.printStackTrace();
                try {
                    return Double.parseDouble(str) == 1 ? true : defaultValue;
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
        }
        return defaultValue;
    }

    /**
     * "2.5" gives 2.5f. Text that won't parse prints the error and returns the default.
     */
    public float getNumberValue(String key, float defaultValue) {
        Map<String, Object> map = null;
        ExtendedConfigResponse.ConfigData config = getConfig();
        if(config != null && config.extras != null) {
            map = config.extras;
        }
        if (map != null && map.containsKey(key)) {
            String str = map.get(key).toString();
            try{
                return Float.parseFloat(str);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
        }
        return defaultValue;
    }

    public String getStringValue(String key, String defaultValue) {
        Map<String, Object> map = null;
        ExtendedConfigResponse.ConfigData config = getConfig();
        if(config != null && config.extras != null) {
            map = config.extras;
        }
        if (map != null && map.containsKey(key)) {
            try{
                // Values of any type come back through toString.
                return map.get(key).toString();
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
        }
        return defaultValue;
    }

    /**
     * Counters take priority over flags. Null when neither exists or no config is loaded.
     */
    public Map<String, Object> getConfigMap() {
        if (getConfig() != null) {
            if (getConfig().counters != null) return getConfig().counters;
            else if (getConfig().flags != null) return getConfig().flags;
        }
        return null;
    }

}
