package session;

import event.EventBus;
import event.EventListener;
import event.EventType;

/**
 * State of the new websocket session: socket events from ConnectionManager become CONNECTION_STATE_CHANGED
 * (each change) and MESSAGE_RECEIVED (each message as a ResponseEvent).
 */
public class ConnectionStateHolder implements EventListener {
    /** ReconnectScheduler schedules no retry at ordinal 1 (already connecting). */
    public enum ConnectionState { DISCONNECTED, CONNECTING, CONNECTED }

    private static ConnectionStateHolder instance;
    private ConnectionState state = ConnectionState.DISCONNECTED;

    public static ConnectionStateHolder getInstance() {
        if (instance == null) {
            instance = new ConnectionStateHolder();
        }
        return instance;
    }

    private ConnectionStateHolder() {
        EventBus.getInstance().register(this, EventType.SOCKET_OPENED);
        EventBus.getInstance().register(this, EventType.SOCKET_MESSAGE);
        EventBus.getInstance().register(this, EventType.SOCKET_CLOSED);
        EventBus.getInstance().register(this, EventType.SOCKET_FAILED);
    }

    public void connect() {
        setState(ConnectionState.CONNECTING);
        ConnectionManager.getInstance().connect();
    }

    public boolean isConnected() {
        return state == ConnectionState.CONNECTED;
    }

    public ConnectionState getState() {
        return state;
    }

    public boolean needsReconnect() {
        return state != ConnectionState.CONNECTED && state != ConnectionState.CONNECTING;
    }

    /** Posts the current state again (for a listener that joined late). */
    public void sync() {
        EventBus.getInstance().post(EventType.CONNECTION_STATE_CHANGED, state);
    }

    private void setState(ConnectionState newState) {
        if (state == newState) return;
        state = newState;
        EventBus.getInstance().post(EventType.CONNECTION_STATE_CHANGED, state);
    }

    @Override
    public void onEvent(EventType type, Object data) {
        switch (type) {
            case SOCKET_OPENED:
                setState(ConnectionState.CONNECTED);
                break;
            case SOCKET_CLOSED:
            case SOCKET_FAILED:
                setState(ConnectionState.DISCONNECTED);
                break;
            case SOCKET_MESSAGE:
                EventBus.getInstance().post(EventType.MESSAGE_RECEIVED, data);
                break;
            default:
                break;
        }
    }
}
