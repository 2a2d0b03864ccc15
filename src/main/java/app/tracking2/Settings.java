package app.tracking2;

import com.appsflyer.AppHolder;

import app.core.AppPrefs;

/** The tracker's saved id, and the sandbox setting (manifest meta-data {@code tracking.sandbox}, off by default). */
class Settings {
    private static final String ID_KEY = "tracking.id";

    static String getSavedId() {
        // Returns "" until an id has been saved.
        return AppPrefs.getString(AppHolder.getApplication(), ID_KEY, "");
    }

    static void saveId(String id) {
        AppPrefs.putString(AppHolder.getApplication(), ID_KEY, id);
    }

    static boolean isSandboxMode() {
        // Without an application sandbox is off; only the text "true", in any case, turns it on.
        return AppHolder.getApplication() != null && Boolean.parseBoolean(ad.util.DeviceInfo.getMetaData(AppHolder.getApplication(), "tracking.sandbox"));
    }
}
