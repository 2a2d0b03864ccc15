/*
 * Keeps one process-wide session object that gathers remote ad settings and decides whether
 * tracking is on. applyConfig adopts the first config and merges later ones into it, then pushes
 * the merged result into the parent config when there is one. Each change of the enabled flag is
 * logged, sent to NetOptCtrl when its switch is on, and stored in preferences. isTrackingEnabled
 * answers from the in-memory config once one is applied. Otherwise it reads a persisted flag
 * switch and a stored preference, whose default depends on whether a device key is present.
 */
package app.analytics3;

import android.text.TextUtils;
import android.util.Log;

import app.billing2.PersistedFlagSwitch;
import app.bridge2.ActivityTracker;
import app.bridge2.DelegatingLogger;
import app.remote.model.SettingsResponse;
import app.tracking2.EventTracker;

import com.appsflyer.JsonMapper;
import com.appsflyer.k_2;
import com.appsflyer.AppHolder;
import com.appsflyer.netopt.netopt.NetOptCtrl;
import com.appsflyer.Switches;

import app.core.AppPrefs;
import common.EventReporter;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import on.UserModels;

public class NewSession {

    /**
     * reset does not clear this, so the first-config preference write in applyConfig happens once
     * for the life of the singleton.
     */
    private boolean initialized = false;
    public static NewSession getInstance() {
        return instance;
    }

    private SettingsResponse.SettingsData parentConfig = null;
    /**
     * The first call adopts settingsData as the parent. Later calls merge settingsData.config into
     * it together with a sub-object of jsonObject. Nothing is merged when either side lacks a
     * config.
     */
    public void applyParentConfig(SettingsResponse.SettingsData settingsData, JSONObject jsonObject) {
        if (parentConfig == null) {
            parentConfig = settingsData;
        }
        if (parentConfig.config == null || settingsData.config == null) return;
        JSONObject configJson = null;
        try {
            configJson = jsonObject.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parentConfig.config.merge(settingsData.config, configJson);
    }

    /**
     * The next applyConfig then starts fresh by adopting its argument. lastEnabled and initialized
     * keep their values.
     */
    public void reset() {
        parentConfig = null;
        config = null;
        userId = null;
    }

    public SettingsResponse.SettingsData getParentConfig() {
        return parentConfig;
    }

    public SettingsResponse.AdConfig config = null;
    /**
     * Enabled flag from the previous applyConfig. It is compared with the new value to detect a
     * transition, and isTrackingEnabled uses it as a fallback.
     */
    public boolean lastEnabled = false;
    public void applyConfig(SettingsResponse.AdConfig newConfig, JSONObject features) {
        if (config == null){
            config = newConfig;
        } else {
            config.merge(newConfig, features);
            if (parentConfig != null
                    && parentConfig.config != null
                    && config != null) {
                parentConfig.config.merge(config, features);
            }
        }
        // This is reached with null only when the config being adopted was itself null.
        if (config == null) return;
        EventTracker.logStringEventFlagged(StringDecoder.decode(new byte[]{}, ""),
            config.enabled ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), true);
        // Only a transition, for example false to true, re-sends the NetOpt config, logs the flag
        // and persists it. When the flag is unchanged and disabled, NetOpt is still cleared on
        // every call.
        if (config.enabled != lastEnabled) {
            if(Switches.isNetOptOn()) {
                // When enabling, the feature-flag map is sent as JSON with the uid. Otherwise an
                // empty string clears the NetOpt config.
                if(config.enabled && NewFeatureFlags.getInstance().getMapConfig()!= null) {
                    NetOptCtrl.getInstance().setNetOptConfig(JsonMapper.get().toJson(NewFeatureFlags.getInstance().getMapConfig()), NewConfigStore.getInstance().getUid());
                }else {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    NetOptCtrl.getInstance().setNetOptConfig("", NewConfigStore.getInstance().getUid());
                }
            }
            EventTracker.logStringEventFlagged(StringDecoder.decode(new byte[]{}, ""),
                    config.enabled ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), true);
            DelegatingLogger.getInstance().logFlag(config.enabled);
            AppPrefs.putBoolean(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), config.enabled);
        }else if(!config.enabled && Switches.isNetOptOn()){
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            NetOptCtrl.getInstance().setNetOptConfig("", NewConfigStore.getInstance().getUid());
        }
        // This is recorded before the early return below, so the next call compares against this
        // value.
        lastEnabled = config.enabled;
        // Stores the state of the first applied config once per session.
        if(!initialized) {
            AppPrefs.putBoolean(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), config.enabled);
            initialized = true;
        }
        // With a config present this returns lastEnabled || config.enabled. Both now hold the same
        // value, so the report follows config.enabled.
        if(!isTrackingEnabled()) {
            return;
        }

        EventReporter.report(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""));
    }
    private static String TAG = "";
    private static final NewSession instance;
    public String userId;
    public UserModels.UserInfo userInfo;
    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
        instance = new NewSession();
    }
    /**
     * A null or empty id is ignored, so this never clears an existing id; only reset does.
     */
    public void setUserId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            this.userId = userId;
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + userId);
            DelegatingLogger.getInstance().logValue(userId);

        }
    }
    /**
     * Returns config.threshold when a config exists and the threshold is non-negative, for example
     * 25 gives 25. A negative threshold or no config gives 100.
     */
    public float getSamplingRate(){
        if (config != null && config.threshold >= 0) return config.threshold;
        return 100;
    }

    /**
     * Acts only before any config is applied. When ActivityTracker is enabled, it logs and
     * forwards the state that isTrackingEnabled derives from persisted values.
     */
    public void refreshRemoteState() {
        if(config != null) return;
        if(ActivityTracker.getInstance().enabled) {
            boolean nextState = isTrackingEnabled();
            EventTracker.logStringEventFlagged(StringDecoder.decode(new byte[]{}, ""),
                nextState ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), true);
            DelegatingLogger.getInstance().logFlag(nextState);
        }
    }

    /**
     * True when k_2.oc() returns a non-empty string. The value is also written to the verbose log.
     */
    private boolean hasDeviceKey(){
        String key = k_2.oc();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
        return !TextUtils.isEmpty(key);
    }
    /**
     * There are three tiers. An applied config decides, and either the previous or the current
     * enabled flag is enough. Without a config, a disabled PersistedFlagSwitch falls back to
     * lastEnabled. Otherwise the stored preference is read, defaulting to whether a device key
     * exists.
     */
    public boolean isTrackingEnabled(){
        if(config != null) return (lastEnabled || config.enabled);
        if(!PersistedFlagSwitch.getInstance().isEnabled()) {
            return lastEnabled;
        }
        boolean hasKey = hasDeviceKey();
        return AppPrefs.getBoolean(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), hasKey);
    }

    public String getUserId() {
        return userId;
    }
}
