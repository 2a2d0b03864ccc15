package app.billing2;

import ad.util.DeviceInfo;

import com.appsflyer.AppHolder;

/**
 * Whether NewSession may use the persisted tracking flag before any server config: the setting
 * tracking.persisted_flag (manifest meta-data); off when unset.
 */
public class PersistedFlagSwitch {
    private static final PersistedFlagSwitch instance = new PersistedFlagSwitch();

    public static PersistedFlagSwitch getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        // Without an application there is no meta-data to read. parseBoolean gives false for null
        // and for any text other than "true", ignoring case.
        String value = AppHolder.getApplication() == null ? null : DeviceInfo.getMetaData(AppHolder.getApplication(), "tracking.persisted_flag");
        return Boolean.parseBoolean(value);
    }
}
