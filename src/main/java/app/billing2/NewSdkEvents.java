package app.billing2;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.payload.Payload;
import billing.OldSdkEvents;
import network.ResponseCallback;
import protocol.Request;
import protocol.ResponseEvent;
import session.ConnectionManager;

/**
 * The item requests of billing.OldSdkEvents on the new SDK path: the same requests, sent over the websocket
 * session, their replies handled as the old twin handles them. The session ties no reply to its request, so
 * each message that is not server data (session.ConnectionStateHolder) answers the oldest request still waiting;
 * a dropped session drops the waiting requests.
 */
public class NewSdkEvents extends OldSdkEvents {

    private static NewSdkEvents instance;

    /**
     * Callbacks are kept in send order, and each reply is handed to the oldest one.
     */
    private final Queue<ResponseCallback> waiting = new ConcurrentLinkedQueue<>();

    public static NewSdkEvents getInstance() {
        if (instance == null) {
            instance = new NewSdkEvents();
        }
        return instance;
    }

    @Override
    protected void send(String route, Request request, ResponseCallback callback) {
        // The callback is queued before sending so that a reply arriving at once finds it. It is
        // removed again when the session refuses the send.
        waiting.add(callback);
        if (!ConnectionManager.getInstance().sendRequest(request)) {
            waiting.remove(callback);
        }
    }

    public void onReply(ResponseEvent reply) {
        // A reply with no request waiting is dropped.
        ResponseCallback callback = waiting.poll();
        if (callback == null) {
            return;
        }
        Payload payload = new Payload();
        payload.content = reply.body;
        payload.source = reply.type;
        // The callback has already left the queue. A throw is logged here so that it does not
        // reach the session's message handling.
        try {
            callback.onResponse(payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The session dropped: the requests still waiting get no reply. */
    public void onDisconnected() {
        waiting.clear();
    }

    /**
     * These public names forward to the inherited requests of OldSdkEvents.
     */
    public void reportIds(List<Integer> ids) {
        requestItems(ids);
    }

    public void trackWithParams(int itemId, Map<String, String> params) {
        requestWithParams(itemId, params);
    }

    public void trackWithValue(int itemId, String token) {
        requestWithValue(itemId, token);
    }

    public void flush() {
        requestList();
    }

    public void setChannel(String json) {
        refreshList(json);
    }

    public void setTag(String json) {
        onDataChanged(json);
    }
}
