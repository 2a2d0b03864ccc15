package session;

import app.analytics3.NewConfigStore;
import app.analytics3.NewFeatureFlags;
import app.analytics3.NewSession;
import app.billing2.NewSdkEvents;
import app.payload2.AppConfig;
import app.remote.model.ResourceListResponse;

import com.appsflyer.JsonMapper;

import event.EventBus;
import event.EventListener;
import event.EventType;

import on.UserModels;

import org.json.JSONException;
import org.json.JSONObject;

import protocol.ResponseEvent;

/**
 * State of the new websocket session: socket events from ConnectionManager become CONNECTION_STATE_CHANGED
 * (each change) and MESSAGE_RECEIVED (each message as a ResponseEvent). The session's start sends the config request.
 */
public class ConnectionStateHolder implements EventListener {
    /** ReconnectScheduler schedules no retry at ordinal 1 (already connecting). */
    public enum ConnectionState { DISCONNECTED, CONNECTING, CONNECTED }

    /**
     * Made on first getInstance(); socket events posted before that are not seen.
     */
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
        // CONNECTING is set before the socket starts, so needsReconnect() stays false during the
        // attempt.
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
        // True only in DISCONNECTED.
        return state != ConnectionState.CONNECTED && state != ConnectionState.CONNECTING;
    }

    /** Posts the current state again (for a listener that joined late). */
    public void sync() {
        EventBus.getInstance().post(EventType.CONNECTION_STATE_CHANGED, state);
    }

    private void setState(ConnectionState newState) {
        // An unchanged state posts nothing, so SOCKET_CLOSED after SOCKET_FAILED posts
        // DISCONNECTED once.
        if (state == newState) return;
        state = newState;
        EventBus.getInstance().post(EventType.CONNECTION_STATE_CHANGED, state);
    }

    /**
     * Types and names are hidden, so server data is told by its shape: the config reply (data with cover and
     * parent) goes to the config stores and the tracking switch, the user's info (with its purchases) to the
     * session and billing. False for any other message, which answers an item request.
     */
    private boolean applyServerData(String body) {
        // The config shape is checked first; a body that matches it is never tried as user info.
        ResourceListResponse config = JsonMapper.get().fromJson(body, ResourceListResponse.class);
        if (config != null && config.data != null && config.data.cover != null && config.data.parent != null) {
            NewConfigStore.getInstance().setSession(config.data);
            NewFeatureFlags.getInstance().applyConfigData(config);
            NewFeatureFlags.getInstance().saveJsonConfig(body);
            try {
                // A JSONException here is only printed; the stores are already set and the message
                // still counts as server data.
                NewSession.getInstance().applyConfig(config.data.parent, new JSONObject(JsonMapper.get().toJson(config.data.parent)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        UserModels.UserInfo user = JsonMapper.get().fromJson(body, UserModels.UserInfo.class);
        if (user != null && user.purchases != null) {
            NewSession.getInstance().userInfo = user;
            EventBus.getInstance().post(EventType.PURCHASES_UPDATED, null);
            return true;
        }
        return false;
    }

    @Override
    public void onEvent(EventType type, Object data) {
        switch (type) {
            case SOCKET_OPENED:
                // the config request may go before the session counts as connected (ConnectionManager.sendRequest)
                ConnectionManager.getInstance().sendRequest(new AppConfig());
                // CONNECTED goes out after the send, so a listener woken by it finds the config
                // request already sent.
                setState(ConnectionState.CONNECTED);
                break;
            case SOCKET_CLOSED:
            case SOCKET_FAILED:
                // NewSdkEvents learns of the loss before CONNECTION_STATE_CHANGED is posted.
                NewSdkEvents.getInstance().onDisconnected();
                setState(ConnectionState.DISCONNECTED);
                break;
            case SOCKET_MESSAGE:
                // The data of SOCKET_MESSAGE must be a ResponseEvent; anything else fails this
                // cast.
                if (!applyServerData(((ResponseEvent) data).body)) {
                    NewSdkEvents.getInstance().onReply((ResponseEvent) data);
                }
                // Posted for every message, server data included, after it has been applied.
                EventBus.getInstance().post(EventType.MESSAGE_RECEIVED, data);
                break;
            default:
                break;
        }
    }
}
