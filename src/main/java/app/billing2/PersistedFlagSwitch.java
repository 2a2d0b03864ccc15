package app.billing2;

import ad.util.DeviceInfo;

import com.appsflyer.l_2;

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
        String value = l_2.hL() == null ? null : DeviceInfo.getMetaData(l_2.hL(), "tracking.persisted_flag");
        return Boolean.parseBoolean(value);
    }
}
