/*
 * Makes request/response calls over ClientHost's socket client. fetchAll requests four values by
 * decoded key, and sendRequest serialises a Request to JSON and hands the reply to a callback as a
 * Payload. Every fetched reply is posted on OldEventBus and then tried as a launch configuration,
 * which can update OldConfigStore and OldFeatureFlags. Both public entry points first check that
 * ClientHost has a client, so nothing is sent before ClientHost.start.
 */
package app.tracking;

import android.util.Log;

import callbacks.ResponseCallback;

import event.bus.OldEventBus;
import event.bus.EventCallback;
import event.bus.OldEventNames;

import app.api.model.LaunchResponse;
import app.payload.Payload;
import protocol.Request;

import protocol.Packet;

import config2.OldConfigStore;
import config2.OldFeatureFlags;

import session.OldWebSession;

import strings.StringDecoder;

public class TrackerManager implements EventCallback {
    private static TrackerManager instance;

    private static String TAG = "";
    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    public static TrackerManager getInstance() {
        if (instance == null) {
            instance = new TrackerManager();
        }
        return instance;
    }

    public void init() {
    }

    /**
     * True once ClientHost.start has created a client. It says nothing about whether the socket is
     * connected.
     */
    private boolean isAvailable() {
        return ClientHost.getInstance().getClient() != null;
    }

    /**
     * Sends the action with no body when a client exists; otherwise the call is dropped and the
     * callback never runs.
     */
    private void forwardEvent(String action, ResponseCallback callback) {
        if (!isAvailable()) {
            return;
        }
        ClientHost.getInstance().getClient().request(action, callback);
    }

    /**
     * Precondition: a client must exist, because getClient is dereferenced without a check.
     * fetchAll checks this before calling.
     */
    private void fetchValue(final String key) {
        ClientHost.getInstance()
               .getClient()
               .request(key,
                       new ResponseCallback() {
                           @Override
                           public void onResponse(Packet.Response response) {
                               try {
                                   // Replies without content are ignored. Every other reply is
                                   // posted under both event names, whatever key was requested, so
                                   // subscribers have to tell values apart by the Payload's
                                   // source.
                                   if (response != null && response.getContent() != null) {
                                       String text = response.getContent()
                                                           .toString();
                                       Payload p = new Payload();
                                       p.content = text;
                                       p.source = key;
                                       OldEventBus.getInstance()
                                                     .post(OldEventNames.PURCHASE_RESULT, p);
                                       OldEventBus.getInstance()
                                                     .post(OldEventNames.SERVER_TIME, p);
                                       // applyLaunch runs inside the same try, so a parse failure
                                       // is printed and leaves the events already posted in place.
                                       applyLaunch(text);
                                   }
                               } catch (
                                       Exception e) {
                                   e.printStackTrace();
                               }
                           }
                       });
    }

    // The fetched values' routes are hidden, so the launch reply is told by its shape: its data holds tracking and sizing.
    private static void applyLaunch(String text) {
        LaunchResponse reply = com.appsflyer.JsonMapper.get().fromJson(text, LaunchResponse.class);
        if (reply == null || reply.data == null || reply.data.tracking == null || reply.data.sizing == null) {
            return;
        }
        // The parsed data goes to the config store, the whole parsed reply goes to the feature
        // flags, and the raw JSON text goes to saveConfig.
        OldConfigStore.getInstance().setConfig(reply.data);
        OldFeatureFlags.getInstance().onConfigLoaded(reply);
        OldFeatureFlags.getInstance().saveConfig(text);
    }

    public void fetchAll() {
        if (!isAvailable()) {
            return;
        }
        // The four requests go out back to back without waiting for replies, and each one has its
        // own callback carrying its key.
        fetchValue(StringDecoder.decode(new byte[]{}, ""));
        fetchValue(StringDecoder.decode(new byte[]{}, ""));
        fetchValue(StringDecoder.decode(new byte[]{}, ""));
        fetchValue(StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * Returns false when there is no client, or when forLogin is set and OldWebSession reports no
     * login. Otherwise it returns the client's own result from request.
     */
    public boolean sendRequest(final String endpoint,
                               Request payload,
                               final network.ResponseCallback listener,
                               boolean forLogin) {
        if (!isAvailable()) {
            return false;
        }
        if (forLogin && !OldWebSession.getInstance().isLoggedIn()) {
            Log.v(TAG,
                    StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        return ClientHost.getInstance()
                .getClient()
                .request(endpoint,
                        com.appsflyer.JsonMapper.get().toJson(payload),
                        new ResponseCallback() {
                            @Override
                            public void onResponse(Packet.Response response) {
                                try {
                                    // Only a reply with content reaches the listener, as a Payload
                                    // whose source is the endpoint. Empty replies and a null
                                    // listener produce no call.
                                    if (response != null && response.getContent() != null) {
                                        String text = response.getContent()
                                                            .toString();
                                        Payload p = new Payload();
                                        p.content = text;
                                        p.source = endpoint;
                                        if (listener != null) {
                                            listener.onResponse(p);
                                        }
                                    }
                                } catch (
                                        Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * Same as sendRequest with forLogin set to true, so it returns false while logged out.
     */
    public boolean sendRequestDefault(final String endpoint, Request payload,
                                      final network.ResponseCallback listener) {
        return sendRequest(endpoint, payload, listener, true);
    }

    @Override
    public void onEvent(OldEventNames action, Object data) {
    }
}
