package app.analytics3;

import android.text.TextUtils;
import android.util.Log;

import app.billing2.KeywordChecker;
import app.bridge2.ActivityTracker;
import app.bridge2.DelegatingLogger;
import app.remote.model.SettingsResponse;
import app.tracking2.EventTracker;

import com.appsflyer.b_2;
import com.appsflyer.k_2;
import com.appsflyer.l_2;
import com.appsflyer.netopt.netopt.NetOptCtrl;
import com.appsflyer.q_2;

import app.core.AppPrefs;
import common.EventReporter;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import on.UserModels;

public class NewSession {

    private boolean initialized = false;
    public static NewSession getInstance() {
        return instance;
    }

    private SettingsResponse.SettingsData parentConfig = null;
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

    public void reset() {
        parentConfig = null;
        config = null;
        userId = null;
    }

    public SettingsResponse.SettingsData getParentConfig() {
        return parentConfig;
    }

    public SettingsResponse.AdConfig config = null;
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
        if (config == null) return;
        EventTracker.logStringEventFlagged(StringDecoder.decode(new byte[]{}, ""),
            config.enabled ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), true);
        if (config.enabled != lastEnabled) {
            if(q_2.sv()) {
                if(config.enabled && NewFeatureFlags.getInstance().getMapConfig()!= null) {
                    NetOptCtrl.getInstance().setNetOptConfig(b_2.nd().T(NewFeatureFlags.getInstance().getMapConfig()), NewConfigStore.getInstance().getUid());
                }else {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    NetOptCtrl.getInstance().setNetOptConfig("", NewConfigStore.getInstance().getUid());
                }
            }
            EventTracker.logStringEventFlagged(StringDecoder.decode(new byte[]{}, ""),
                    config.enabled ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), true);
            DelegatingLogger.getInstance().logFlag(config.enabled);
            AppPrefs.putBoolean(l_2.hL(), StringDecoder.decode(new byte[]{}, ""), config.enabled);
        }else if(!config.enabled && q_2.sv()){
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            NetOptCtrl.getInstance().setNetOptConfig("", NewConfigStore.getInstance().getUid());
        }
        lastEnabled = config.enabled;
        // Stores the state of the first applied config once per session.
        if(!initialized) {
            AppPrefs.putBoolean(l_2.hL(), StringDecoder.decode(new byte[]{}, ""), config.enabled);
            initialized = true;
        }
        if(!isTrackingEnabled()) {
            return;
        }

        EventReporter.report(l_2.hL(), StringDecoder.decode(new byte[]{}, ""),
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
    public void setUserId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            this.userId = userId;
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + userId);
            DelegatingLogger.getInstance().logValue(userId);

        }
    }
    public float getSamplingRate(){
        if (config != null && config.threshold >= 0) return config.threshold;
        return 100;
    }

    public void refreshRemoteState() {
        if(config != null) return;
        if(ActivityTracker.getInstance().enabled) {
            boolean nextState = isTrackingEnabled();
            EventTracker.logStringEventFlagged(StringDecoder.decode(new byte[]{}, ""),
                nextState ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), true);
            DelegatingLogger.getInstance().logFlag(nextState);
        }
    }

    private boolean hasDeviceKey(){
        String key = k_2.oc();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
        return !TextUtils.isEmpty(key);
    }
    public boolean isTrackingEnabled(){
        if(config != null) return (lastEnabled || config.enabled);
        if(!KeywordChecker.getInstance().isAllowed()) {
            return lastEnabled;
        }
        boolean hasKey = hasDeviceKey();
        return AppPrefs.getBoolean(l_2.hL(), StringDecoder.decode(new byte[]{}, ""), hasKey);
    }

    public String getUserId() {
        return userId;
    }
}
