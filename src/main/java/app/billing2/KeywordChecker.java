package app.billing2;

import ad.util.DeviceInfo;

import com.appsflyer.AppHolder;

/**
 * Whether NewSession may use the persisted tracking flag before any server config: the setting
 * tracking.persisted_flag (manifest meta-data); off when unset (the
 * persisted flag's key is hidden and shares its prefs entry with EventTracker's long, EventTracker.java:70).
 */
public class KeywordChecker {
    private static final KeywordChecker instance = new KeywordChecker();

    public static KeywordChecker getInstance() {
        return instance;
    }

    public boolean isAllowed() {
        String value = AppHolder.getApplication() == null ? null : DeviceInfo.getMetaData(AppHolder.getApplication(), "tracking.persisted_flag");
        return Boolean.parseBoolean(value);
    }
}
