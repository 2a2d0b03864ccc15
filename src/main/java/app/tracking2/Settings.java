package app.tracking2;

import com.appsflyer.l_2;

import app.core.AppPrefs;

/** The tracker's saved id, and the sandbox setting (manifest meta-data {@code tracking.sandbox}, off by default). */
class Settings {
    private static final String ID_KEY = "tracking.id";

    static String getSavedId() {
        return AppPrefs.getString(l_2.hL(), ID_KEY, "");
    }

    static void saveId(String id) {
        AppPrefs.putString(l_2.hL(), ID_KEY, id);
    }

    static boolean isSandboxMode() {
        return l_2.hL() != null && Boolean.parseBoolean(ad.util.DeviceInfo.getMetaData(l_2.hL(), "tracking.sandbox"));
    }
}
