package config;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppHolder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import util.AppUtils;

import strings.StringDecoder;

import org.json.JSONObject;

public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();
    private final String TAG = StringDecoder.decode(new byte[]{}, "");
    private final String APP_KEY_PREF = StringDecoder.decode(new byte[]{}, "");
    private final String USER_ID_PREF = StringDecoder.decode(new byte[]{}, "");
    private final String DEVICE_ID_PREF = StringDecoder.decode(new byte[]{}, "");
    private final String TOKEN_PREF = StringDecoder.decode(new byte[]{}, "");
    private Map<String, String> settings;
    private SettingsHolder settingsHolder;

    private ConfigManager() {
        settings = new HashMap<>();
        settingsHolder = new SettingsHolder();
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private boolean isDebug() {
        return 0 != (AppHolder.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    private Map<String, String> parseJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            Map<String, String> result = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value;
                if (jsonObject.has(key)) {
                    value = jsonObject.getString(key);
                } else {
                    value = "";
                }
                if (TextUtils.equals(value, StringDecoder.decode(new byte[]{}, ""))) {
                    continue;
                }
                result.put(key, value);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void loadSettings() {
        try {
            String json = AppUtils.loadDecryptedString(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), "");
            if (TextUtils.isEmpty(json)) {
                return;
            }
            Map<String, String> info = parseJson(json);
            if (null != info && !info.isEmpty()) {
                settings = info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Ready only when a value is stored and the loaded settings carry both app key and token.
    private boolean isConfigReady() {
        if (TextUtils.isEmpty(AppUtils.loadDecryptedString(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), ""))) {
            return false;
        }
        if (TextUtils.isEmpty(settings.get(APP_KEY_PREF))) {
            return false;
        }
        if (TextUtils.isEmpty(settings.get(TOKEN_PREF))) {
            return false;
        } else {
            return true;
        }
    }

    public void init() {
        loadSettings();
        settingsHolder.setDomains(com.appsflyer.SocketDomains.urls);
        settingsHolder.setEndpoint(StringDecoder.decode(new byte[]{}, ""));
        settingsHolder.setToken(StringDecoder.decode(new byte[]{}, ""));
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        settingsHolder.setAppKey(StringDecoder.decode(new byte[]{}, ""));
        settingsHolder.setDeviceId(StringDecoder.decode(new byte[]{}, ""));
        settingsHolder.setUserId("");
        settingsHolder.setExtras(parseJson(StringDecoder.decode(new byte[]{}, "")));

        if (isConfigReady()) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            settingsHolder.setAppKey(settings.get(APP_KEY_PREF));
            settingsHolder.setDeviceId(settings.get(DEVICE_ID_PREF));
            settingsHolder.setUserId(settings.get(USER_ID_PREF));
            settingsHolder.setExtras(settings);
        }

        if (isDebug()) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + settingsHolder.describe());
        }
    }

    public void storeValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        AppUtils.saveEncryptedString(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), value);
    }

    public void storeValueAlways(String value) {
        AppUtils.saveEncryptedString(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), value);
    }

    public String getAppKey() {
        return settingsHolder.getAppKey();
    }

    public String getDeviceId() {
        return settingsHolder.getDeviceId();
    }

    public String getUserId() {
        return settingsHolder.getUserId();
    }

    public Map<String, String> getExtras() {
        return settingsHolder.getExtras();
    }

    public String[] getDomains() {
        return settingsHolder.getDomains();
    }

    public String getEndpoint() {
        return settingsHolder.getEndpoint();
    }

    public String getToken() {
        return settingsHolder.getToken();
    }

    private class SettingsHolder {

        private String appKey;
        private String deviceId;
        private String userId;
        private Map<String, String> extras;
        private String[] domains;
        private String endpoint;
        private String token;

        public String[] getDomains() {
            return domains;
        }

        public void setDomains(String[] domains) {
            this.domains = domains;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public Map<String, String> getExtras() {
            return extras;
        }

        public void setExtras(Map<String, String> extras) {
            this.extras = extras;
        }

        public String describe() {
            return StringDecoder.decode(new byte[]{}, "") + appKey + ""
                    + StringDecoder.decode(new byte[]{}, "") + deviceId + ""
                    + StringDecoder.decode(new byte[]{}, "") + userId + ""
                    + StringDecoder.decode(new byte[]{}, "") + extras
                    + StringDecoder.decode(new byte[]{}, "") + Arrays.toString(domains)
                    + StringDecoder.decode(new byte[]{}, "") + endpoint + ""
                    + StringDecoder.decode(new byte[]{}, "") + token + "";
        }
    }
}
