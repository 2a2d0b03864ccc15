package network;

import okhttp3.Response;
import okhttp3.WebSocket;

/** How a raced websocket ended: open, closed before it opened, or failed. */
public interface SessionListener {
    void onSuccess(WebSocket session, Response response);

    void onError(WebSocket session, int code, String reason);

    void onFailure(WebSocket session, Throwable throwable, Response response);
}
