package session;

import event.bus.EventCallback;
import event.bus.OldEventBus;
import event.bus.OldEventNames;

/**
 * Login state of the old socket session. No login request exists: the server's handshake answer
 * (CLIENT_CONNECTED) logs in. Each change is posted as WEB_SESSION_STATE(state).
 */
public class OldWebSession implements EventCallback {
    public enum State { LOGGED_OUT, LOGGED_IN }

    /**
     * Made on first getInstance(); it must exist before the handshake, or the login is missed.
     */
    private static OldWebSession instance;
    private State state = State.LOGGED_OUT;

    public static OldWebSession getInstance() {
        if (instance == null) {
            instance = new OldWebSession();
        }
        return instance;
    }

    private OldWebSession() {
        OldEventBus.getInstance().subscribe(this, OldEventNames.CLIENT_CONNECTED);
    }

    public boolean isLoggedIn() {
        return state == State.LOGGED_IN;
    }

    /** Posts the current state again (for a listener that joined late). */
    public void sync() {
        OldEventBus.getInstance().post(OldEventNames.WEB_SESSION_STATE, state);
    }

    @Override
    public void onEvent(OldEventNames event, Object data) {
        if (event == OldEventNames.CLIENT_CONNECTED) {
            // Nothing here goes back to LOGGED_OUT; a second handshake posts LOGGED_IN again
            // through sync().
            state = State.LOGGED_IN;
            sync();
        }
    }
}
