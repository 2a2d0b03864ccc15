package socket;

import org.json.JSONObject;

/** The game server answered the handshake. */
public interface ConnectListener {
    /**
     * json is the handshake object, or null when that value is not an object.
     */
    void onConnected(SocketClient socket, JSONObject json);
}
