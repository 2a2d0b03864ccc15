package config2;

import app.api.model.LaunchResponse;
import app.bridge2.DelegatingLogger;
import app.core.AppPrefs;
import app.tracking2.EventTracker;

import com.appsflyer.AppHolder;

import org.json.JSONObject;

// Tracking state of the old SDK path, twin of app.analytics3.NewSession: keeps the first Tracking the server
// sends, merges later ones into it, and on a change of the switch logs it, tells the game and persists it.
public class OldSession {
    private static final String PREF_ENABLED = "old_session_tracking";
    private static final OldSession instance = new OldSession();

    private LaunchResponse.Tracking tracking = null;
    private String userId = "";

    public static OldSession getInstance() {
        return instance;
    }

    /**
     * The first non-null update is kept as that very object, and later ones merge into it. A null
     * update while nothing is kept leaves tracking null.
     */
    public void updateTracking(LaunchResponse.Tracking update, JSONObject raw) {
        // before is read first, so a first update that matches the persisted switch logs and
        // stores nothing.
        boolean before = isReady();
        if (tracking == null) {
            tracking = update;
        } else {
            tracking.parseFrom(update, raw);
        }
        // Only a change of enabled is logged, passed to the logger and persisted.
        if (tracking != null && tracking.enabled != before) {
            EventTracker.logStringEventFlagged("tracking", tracking.enabled ? "on" : "off", true);
            DelegatingLogger.getInstance().logFlag(tracking.enabled);
            AppPrefs.putBoolean(AppHolder.getApplication(), PREF_ENABLED, tracking.enabled);
        }
    }

    /**
     * After reset, isReady falls back to the persisted switch, not to false.
     */
    public void reset() {
        tracking = null;
        userId = "";
    }

    public boolean isReady() {
        if (tracking != null) return tracking.enabled;
        // With no Tracking kept, this returns the last persisted switch, or false if none was ever
        // stored.
        return AppPrefs.getBoolean(AppHolder.getApplication(), PREF_ENABLED, false);
    }

    public String getId() {
        return userId;
    }

    public float getScale() {
        return 100;
    }
}
