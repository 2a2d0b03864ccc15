/*
 * Wraps one OkHttp WebSocket and routes its events by two flags. Each callback posts its handling
 * to the main looper. Once recycle or cancel sets dropped, nothing more is passed on. Before
 * markSelected, opens, closes and failures go to the SessionListener and set the State; after it,
 * messages, closing, closed and failure events go to the listener from setListener. Sends, closes
 * and request details go straight to the wrapped socket.
 */
package waterfall;

import android.os.Handler;
import android.os.Looper;

import com.appsflyer.Switches;

import network.SessionListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * One raced endpoint: an OkHttp WebSocket opened at construction (server-host setting applied). Until it is
 * selected its outcome goes to the strategy's SessionListener; once selected, its events go to the listener
 * set with setListener, with this connection as the socket. Callbacks run on the main looper.
 */
public class Connection implements WebSocket {
    /**
     * State changes only while the connection is unselected and not dropped: an open makes it
     * SUCCEEDED, a failure FAILED, and a close FAILED only from ACTIVE.
     */
    public enum State { ACTIVE, SUCCEEDED, FAILED }

    /**
     * One client is shared by every Connection.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String url;
    private final WebSocket socket;
    private SessionListener sessionListener;
    private WebSocketListener listener;
    private State state = State.ACTIVE;
    private boolean selected;
    private boolean dropped;

    public Connection(String url, SessionListener sessionListener) {
        this.url = url;
        this.sessionListener = sessionListener;
        // events is already set here, because Java runs all field initializers before the
        // constructor body.
        socket = HTTP.newWebSocket(new Request.Builder().url(Switches.serverUrl(url)).build(), events);
    }

    public State getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public void markSelected() {
        selected = true;
    }

    public void setListener(WebSocketListener listener) {
        this.listener = listener;
    }

    /** Closes the socket and stops passing its events on. */
    public void recycle() {
        dropped = true;
        listener = null;
        sessionListener = null;
        // Code 1000 is the normal closure code; with both listeners cleared and dropped set,
        // events posted later do nothing.
        socket.close(1000, null);
    }

    @Override
    public Request request() {
        return socket.request();
    }

    @Override
    public long queueSize() {
        return socket.queueSize();
    }

    @Override
    public boolean send(String text) {
        return socket.send(text);
    }

    @Override
    public boolean send(ByteString bytes) {
        return socket.send(bytes);
    }

    @Override
    public boolean close(int code, String reason) {
        return socket.close(code, reason);
    }

    /** Drops a connection that lost the race. */
    @Override
    public void cancel() {
        dropped = true;
        // cancel drops the socket at once, without a close handshake.
        socket.cancel();
    }

    private final WebSocketListener events = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket ws, final Response response) {
            handler.post(() -> {
                // An open that arrives after the connection was dropped is ignored, so a dropped
                // connection never reports success.
                if (dropped) return;
                state = State.SUCCEEDED;
                sessionListener.onSuccess(Connection.this, response);
            });
        }

        @Override
        public void onMessage(WebSocket ws, final String text) {
            handler.post(() -> {
                if (!dropped && selected && listener != null) listener.onMessage(Connection.this, text);
            });
        }

        @Override
        public void onClosing(WebSocket ws, final int code, final String reason) {
            ws.close(1000, null); // answers the peer's close frame, so that onClosed follows
            handler.post(() -> {
                if (!dropped && selected && listener != null) listener.onClosing(Connection.this, code, reason);
            });
        }

        @Override
        public void onClosed(WebSocket ws, final int code, final String reason) {
            handler.post(() -> {
                if (dropped) return;
                if (selected) {
                    if (listener != null) listener.onClosed(Connection.this, code, reason);
                } else if (state == State.ACTIVE) {
                    // Only a close seen while still ACTIVE fails the race; a close after SUCCEEDED
                    // is not reported to the strategy.
                    state = State.FAILED;
                    sessionListener.onError(Connection.this, code, reason);
                }
            });
        }

        @Override
        public void onFailure(WebSocket ws, final Throwable t, final Response response) {
            handler.post(() -> {
                if (dropped) return;
                if (selected) {
                    if (listener != null) listener.onFailure(Connection.this, t, response);
                } else {
                    // Unlike a close, a failure while unselected is reported whatever the state,
                    // even after SUCCEEDED.
                    state = State.FAILED;
                    sessionListener.onFailure(Connection.this, t, response);
                }
            });
        }
    };
}
