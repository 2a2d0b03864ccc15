/*
 * Keeps one current WebSocket and moves each OkHttp callback onto the main looper. There, a
 * callback is dropped when its socket is no longer the current one, so late events from a replaced
 * or recycled socket cannot change the new state. Requests take rising ids and store their
 * callbacks by id. Until the handshake reply sets ready, requests wait in the queue; that reply
 * flushes the queue in order. A reply with an id removes its callback, so a callback runs at most
 * once. recycle clears the queue and the callbacks together.
 */
package socket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import callbacks.ErrorListener;
import callbacks.MessageListener;
import callbacks.ResponseCallback;

import com.appsflyer.Switches;

import config.ConfigManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.json.JSONObject;
import org.json.JSONTokener;

import protocol.Packet;

/**
 * The old game-socket client over an OkHttp WebSocket to ConfigManager's endpoint (server-host setting applied).
 * Frames are JSON text: the handshake {"handshake": {..}} both ways once the socket opens; a request
 * {"id", "route", "body"} and its reply {"id", "body"}; a push {"route", "body"} (no id).
 * Requests made before the handshake is answered are queued and sent after it. Listeners run on the main looper.
 */
public class SocketClient {
    private static final String TAG = "SocketClient";
    private static final OkHttpClient HTTP = new OkHttpClient();

    /**
     * Listener work is posted here, so the socket side changes ready, the queue and the callbacks
     * only on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, ResponseCallback> callbacks = new HashMap<>();
    private final List<String> queue = new ArrayList<>();
    private WebSocket webSocket;
    private boolean ready;
    /**
     * Starts at 1 and grows with each request, queued ones included; a reply is matched to its
     * callback by this id.
     */
    private int nextId = 1;
    private boolean verbose;
    private ConnectListener connectListener;
    private MessageListener messageListener;
    private ErrorListener errorListener;

    public void setVerboseLogging(boolean verbose) {
        this.verbose = verbose;
    }

    public void setConnectListener(ConnectListener listener) {
        connectListener = listener;
    }

    public void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void connect() {
        try {
            String url = Switches.serverUrl(ConfigManager.getInstance().getEndpoint());
            // Returns at once; the open, the handshake and the messages arrive later through
            // listener. Replacing the field makes the identity checks ignore events from any
            // earlier socket.
            webSocket = HTTP.newWebSocket(new Request.Builder().url(url).build(), listener);
        } catch (Exception e) {
            Log.w(TAG, "connect failed", e);
            if (errorListener != null) errorListener.onFailure();
        }
    }

    /**
     * The field is cleared before close, so the close's own callbacks fail the ws == webSocket
     * checks. Stored callbacks are dropped without being called.
     */
    public void recycle() {
        WebSocket ws = webSocket;
        webSocket = null;
        ready = false;
        queue.clear();
        callbacks.clear();
        if (ws != null) ws.close(1000, null);
    }

    public void sendBytes(ByteBuffer buffer) {
        if (webSocket != null) webSocket.send(ByteString.of(buffer));
    }

    /** Answers a server frame of the given id with a status text. */
    public void sendStatus(int id, String content) {
        try {
            sendText(new JSONObject().put("id", id).put("body", content).toString());
        } catch (Exception e) {
            Log.w(TAG, "status not sent", e);
        }
    }

    public void sendText(String text) {
        if (webSocket != null) {
            log("send " + text);
            webSocket.send(text);
        }
    }

    public boolean request(String route, ResponseCallback callback) {
        return request(route, null, callback);
    }

    /** Sends (or queues until the handshake) a request; its reply goes to the callback. False when it cannot go. */
    public boolean request(String route, String json, ResponseCallback callback) {
        try {
            // The id is taken and the callback stored even when the frame is only queued, so the
            // reply that comes after the handshake still finds its callback.
            int id = nextId++;
            JSONObject frame = new JSONObject().put("id", id).put("route", route);
            // nextValue parses the text into an object, array or primitive, so the body is nested
            // JSON rather than a quoted string; the text {"a":1} becomes the body {"a":1}.
            if (json != null) frame.put("body", new JSONTokener(json).nextValue());
            callbacks.put(id, callback);
            // A queued request returns true even though nothing has been sent yet.
            if (!ready) {
                queue.add(frame.toString());
                return true;
            }
            log("send " + frame);
            // False when there is no socket or when OkHttp will not take the frame, as happens
            // after the socket is closed.
            return webSocket != null && webSocket.send(frame.toString());
        } catch (Exception e) {
            Log.w(TAG, "request not sent", e);
            return false;
        }
    }

    private void onText(String text) throws Exception {
        log("receive " + text);
        JSONObject frame = new JSONObject(text);
        // The checks go in order: a frame with "handshake" is treated as the handshake even if it
        // also has an id. A frame with an id but no stored callback is dropped and never reaches
        // messageListener.
        if (frame.has("handshake")) {
            ready = true;
            // Queued frames go out in request order, before the connect listener runs.
            for (String queued : queue) webSocket.send(queued);
            queue.clear();
            if (connectListener != null) connectListener.onConnected(this, frame.optJSONObject("handshake"));
        } else if (frame.has("id")) {
            // getInt throws on an id that is not a number; the listener then logs the text as a
            // bad frame.
            ResponseCallback callback = callbacks.remove(frame.getInt("id"));
            if (callback != null) callback.onResponse(new Packet.Response(frame.opt("body")));
        } else if (messageListener != null) {
            // When "body" is missing, opt returns null and String.valueOf turns it into the text
            // "null".
            messageListener.onMessage(frame.optString("route"), String.valueOf(frame.opt("body")));
        }
    }

    private void log(String text) {
        if (verbose) Log.v(TAG, text);
    }

    private final WebSocketListener listener = new WebSocketListener() {
        @Override
        public void onOpen(final WebSocket ws, Response response) {
            handler.post(() -> {
                // The opening handshake is sent from the main thread, and only if this socket is
                // still the current one.
                if (ws == webSocket) ws.send("{\"handshake\":{}}");
            });
        }

        @Override
        public void onMessage(final WebSocket ws, final String text) {
            handler.post(() -> {
                if (ws != webSocket) return;
                try {
                    onText(text);
                } catch (Exception e) {
                    Log.w(TAG, "bad frame " + text, e);
                }
            });
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            // Runs on OkHttp's thread, is not posted, and has no current-socket check.
            ws.close(1000, null); // answers the server's close frame
        }

        @Override
        public void onClosed(final WebSocket ws, int code, String reason) {
            handler.post(() -> {
                // Only ready is reset. The queue and the callbacks stay, and new requests are
                // queued until a new handshake sets ready again.
                if (ws == webSocket) ready = false;
            });
        }

        @Override
        public void onFailure(final WebSocket ws, final Throwable t, Response response) {
            handler.post(() -> {
                if (ws != webSocket) return;
                Log.w(TAG, "socket failed", t);
                // Stored callbacks stay in place after a failure; recycle is what clears them.
                ready = false;
                if (errorListener != null) errorListener.onFailure();
            });
        }
    };
}
