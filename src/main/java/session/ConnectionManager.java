/*
 * Keeps one WebSocket session to a list of server URLs and turns its callbacks into EventBus
 * events. connect builds the URL list once from the configured domains, a suffix and optional
 * token and route parts. It then recycles any current session and hands the list to ProxyManager,
 * whose success callback installs the new Connection as session and registers this object as its
 * listener. Every callback first checks that its socket is the current session, so events from a
 * replaced socket are ignored. setPendingToken makes the next connect rebuild the URLs using the
 * supplied token.
 */
package session;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import billing.SessionSwitches;
import app.bridge.SdkFacade;
import app.payload2.AppConfig;
import app.payload2.ErrorResponse;
import app.tracking2.UserInfo;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import com.appsflyer.JsonMapper;
import com.appsflyer.AppLog;
import com.appsflyer.AppHolder;

import config.ConfigManager;

import device.AppIdProvider;
import device.AppStateChecker;

import event.EventBus;
import event.EventType;

import strings.StringDecoder;

import protocol.Request;
import protocol.ResponseEvent;

import waterfall.Connection;
import waterfall.ProxyManager;

public class ConnectionManager extends WebSocketListener {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ConnectionManager instance;
    private String url = "";
    /**
     * Set by setPendingToken and cleared only on a successful connect; while it is true, connect
     * throws away the cached urls.
     */
    private boolean reconnectPending = false;
    private String pendingToken = null;
    /**
     * Cached URL list, built once and reused by later connect calls until reconnectPending forces
     * a rebuild.
     */
    String[] urls;
    private Connection session;

    public String getUrl() {
        return url;
    }

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public void init() {
    }

    /**
     * Picks the token in priority order: one extracted from the stored uid cookie, then
     * pendingToken, then AppStateChecker's fallback. A non-empty cookie wins even when extraction
     * yields an empty string.
     */
    private String resolveUserToken() {
        String cookie = UserInfo.getUid();
        String token;
        if (!TextUtils.isEmpty(cookie)) {
            token = extractToken(cookie);
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        } else if (pendingToken != null) {
            token = pendingToken;
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        } else {
            token = AppStateChecker.getFallbackToken();
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        }
        return token;
    }

    /**
     * Splits the cookie on a decoded separator and returns the last piece, but only when there are
     * at least two pieces and AppStateChecker accepts it; otherwise returns the empty string.
     */
    private String extractToken(String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return "";
        } else {
            if (!TextUtils.isEmpty(cookie) && cookie.contains(StringDecoder.decode(new byte[]{}, ""))) {
                String[] resArr = cookie.split(StringDecoder.decode(new byte[]{}, ""));
                if (resArr.length > 1) {
                    String t = resArr[resArr.length -1];
                    if (AppStateChecker.isValidToken(t)) {
                        return t;
                    }
                }
            }
            return "";
        }
    }

    public void connect() {
        if (reconnectPending) {
            urls = null;
        }
        if (urls == null) {
            // The array length follows the domain count, so an empty domain list yields an empty
            // array that is still handed to ProxyManager.
            urls = new String[ConfigManager.getInstance().getDomains().length];
            String suffix = AppIdProvider.isOtherDomain(AppHolder.getApplication()) ? StringDecoder.decode(new byte[]{}, "")
                    : StringDecoder.decode(new byte[]{}, "");
            for (int i = 0; i < urls.length; i++) {
                urls[i] = ConfigManager.getInstance().getDomains()[i] + suffix;
                // resolveUserToken runs once per domain, so every URL gets the token chosen at
                // that moment.
                if (SessionSwitches.getInstance().isUserTokenEnabled()) {
                    urls[i] += StringDecoder.decode(new byte[]{}, "") + resolveUserToken();
                }
                if (SessionSwitches.getInstance().isRouteFlagEnabled()) {
                    // The route flag appends one of two decoded fragments, depending on whether a
                    // token part was already added.
                    if (SessionSwitches.getInstance().isUserTokenEnabled()) {
                        urls[i] += StringDecoder.decode(new byte[]{}, "");
                    } else {
                        urls[i] += StringDecoder.decode(new byte[]{}, "");
                    }
                }
            }
        }

        // session is cleared before recycle so that callbacks still arriving from the old socket
        // fail the identity check.
        if (session != null) {
            Connection tmp = session;
            session = null;
            tmp.recycle();
        }
        SdkFacade.getInstance().reportLaunch();

        ProxyManager.getInstance().start(urls, new ProxyManager.ProxyListener() {
            @Override
            public void onSuccess(Connection newSession, Response response) {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                SdkFacade.getInstance().reportFrame();
                reconnectPending = false;
                pendingToken = null;
                url = newSession.getUrl();
                session = newSession;
                newSession.setListener(ConnectionManager.this);
                // onOpen is invoked directly with the new session, so its identity check passes
                // and SOCKET_OPENED is posted.
                ConnectionManager.this.onOpen(newSession, response);
            }

            @Override
            public void onFailure() {
                // With a null socket, onClosed goes on only while session is null, as it is after
                // the recycle above, and then posts SOCKET_CLOSED.
                ConnectionManager.this.onClosed(null, 0, "");
            }
        });
    }

    /**
     * Reads session into a local once, so the null check and the send act on the same socket even
     * if session is cleared in between.
     */
    boolean send(String body) {
        WebSocket s = session;
        if (s == null) {
            return false;
        }
        return s.send(body);
    }

    /**
     * ErrorResponse and AppConfig requests are sent even when ConnectionStateHolder reports no
     * connection; any other request is dropped and false is returned.
     */
    public boolean sendRequest(Request request) {
        if (request instanceof ErrorResponse || request instanceof AppConfig || ConnectionStateHolder.getInstance().isConnected())
            return send(JsonMapper.get().toJson(request));
        return false;
    }


    @Override
    public void onOpen(WebSocket ws, Response response) {
        if (session != ws) {
            return;
        }
        AppLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        EventBus.getInstance().post(EventType.SOCKET_OPENED, null);
    }

    @Override
    public void onMessage(WebSocket ws, String message) {
        if (session != ws) {
            return;
        }
        AppLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        ResponseEvent event = JsonMapper.get().fromJson(message, ResponseEvent.class);
        event.rawMessage = message;
        EventBus.getInstance().post(EventType.SOCKET_MESSAGE, event);
    }

    @Override
    public void onClosing(WebSocket ws, int code, String message) {
        if (session != ws) {
            return;
        }
        AppLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onClosed(WebSocket ws, int code, String message) {
        if (session != ws) {
            return;
        }
        onClosed();
        AppLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        EventBus.getInstance().post(EventType.SOCKET_CLOSED, null);
    }

    private void onClosed() {
        session = null;
    }

    @Override
    public void onFailure(WebSocket ws, Throwable t, @Nullable Response response) {
        if (session != ws) {
            return;
        }
        onClosed();
        AppLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        EventBus.getInstance().post(EventType.SOCKET_FAILED, null);
    }

    /**
     * Takes effect on the next connect call; it does not reconnect by itself.
     */
    public void setPendingToken(String token) {
        reconnectPending = true;
        pendingToken = token;
    }
}
