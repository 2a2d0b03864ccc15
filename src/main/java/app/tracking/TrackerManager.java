package app.tracking;

import android.util.Log;

import callbacks.ResponseCallback;

import event.bus.OldEventBus;
import event.bus.EventCallback;
import event.bus.OldEventNames;

import app.payload.Payload;
import protocol.Request;

import protocol.Packet;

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

    private boolean isAvailable() {
        return ClientHost.getInstance().getClient() != null;
    }

    private void forwardEvent(String action, ResponseCallback callback) {
        if (!isAvailable()) {
            return;
        }
        ClientHost.getInstance().getClient().request(action, callback);
    }

    private void fetchValue(final String key) {
        ClientHost.getInstance()
               .getClient()
               .request(key,
                       new ResponseCallback() {
                           @Override
                           public void onResponse(Packet.Response response) {
                               try {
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
                                   }
                               } catch (
                                       Exception e) {
                                   e.printStackTrace();
                               }
                           }
                       });
    }

    public void fetchAll() {
        if (!isAvailable()) {
            return;
        }
        fetchValue(StringDecoder.decode(new byte[]{}, ""));
        fetchValue(StringDecoder.decode(new byte[]{}, ""));
        fetchValue(StringDecoder.decode(new byte[]{}, ""));
        fetchValue(StringDecoder.decode(new byte[]{}, ""));
    }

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
                        com.appsflyer.b_2.nd().T(payload),
                        new ResponseCallback() {
                            @Override
                            public void onResponse(Packet.Response response) {
                                try {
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

    public boolean sendRequestDefault(final String endpoint, Request payload,
                                      final network.ResponseCallback listener) {
        return sendRequest(endpoint, payload, listener, true);
    }

    @Override
    public void onEvent(OldEventNames action, Object data) {
    }
}
