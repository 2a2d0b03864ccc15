package billing;

import app.analytics3.NewFeatureFlags;

/** Switches of the new websocket session, from the new remote flags (off when absent). */
public class SessionSwitches {
    /**
     * Holds no state: each switch reads the flags again, so a flag change takes effect on the next
     * call.
     */
    private static final SessionSwitches INSTANCE = new SessionSwitches();

    public static SessionSwitches getInstance() {
        return INSTANCE;
    }

    /** The session URLs carry the user token. */
    public boolean isUserTokenEnabled() {
        return NewFeatureFlags.getInstance().getBooleanValue("socket_user_token", false);
    }

    /** The session URLs carry the route flag. */
    public boolean isRouteFlagEnabled() {
        return NewFeatureFlags.getInstance().getBooleanValue("socket_route_flag", false);
    }

    /** Event tracking is switched off while the session is disconnected. */
    public boolean isTrackingResetEnabled() {
        return NewFeatureFlags.getInstance().getBooleanValue("socket_tracking_reset", false);
    }
}
