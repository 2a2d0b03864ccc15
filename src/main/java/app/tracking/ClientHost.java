/*
 * Holds the socket client that tracking traffic uses. start replaces any existing client, sets its
 * connect, message and error listeners, asks TrackerManager to fetch startup values, and then
 * connects. Incoming messages become Payload objects posted on OldEventBus. Every send method does
 * nothing until start has created a client. TrackerManager reaches the same client through
 * getClient.
 */
package app.tracking;

import android.util.Log;

import app.bridge.SdkFacade;

import callbacks.ErrorListener;
import callbacks.MessageListener;

import com.appsflyer.j_2;

import debug.DebugFlags;

import event.bus.OldEventBus;
import event.bus.OldEventNames;

import java.nio.ByteBuffer;

import messages.ClientMessage;

import org.json.JSONObject;

import app.payload.Payload;

import socket.ConnectListener;
import socket.SocketClient;

import strings.StringDecoder;

public class ClientHost {
    private static ClientHost instance;

    private SocketClient client;
    private long fixedTime = 0;

    private static final String TAG;
    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    public static ClientHost getInstance() {
        if (instance == null) {
            instance = new ClientHost();
        }
        return instance;
    }

    public void init() {
        TrackerManager.getInstance().init();
    }

    public SocketClient getClient() {
        return client;
    }

    // Uses the fixed time when one is set, otherwise the device clock.
    public long getTimeMillis() {
        if (fixedTime > 0) {
            return fixedTime;
        }
        return System.currentTimeMillis();
    }

    public void start() {
        // Calling start again recycles and discards the old client, so each start gets a fresh
        // client with fresh listeners.
        if (client != null) {
            client.recycle();
            client = null;
        }
        client = new SocketClient();
        client.setVerboseLogging(DebugFlags.isVerbose());
        client.setConnectListener(new ConnectListener() {
            @Override
            public void onConnected(SocketClient socket, JSONObject json) {
                Log.v(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""));


                // On connect, SdkFacade is told first, and then CLIENT_CONNECTED is posted with no
                // data.
                SdkFacade.getInstance().reportSocketConnected();
                OldEventBus.getInstance().post(OldEventNames.CLIENT_CONNECTED, null);
            }
        });
        client.setMessageListener(new MessageListener() {
            @Override
            public void onMessage(String route, String message) {
                // Each message becomes a Payload with the text as content and the route as source;
                // for example, route r and text t post content=t and source=r under
                // MESSAGE_RECEIVED. Exceptions are printed so the listener keeps working.
                try {
                    Payload p = new Payload();
                    p.content = message;
                    p.source = route;
                    OldEventBus.getInstance().post(OldEventNames.MESSAGE_RECEIVED, p);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        client.setErrorListener(new ErrorListener() {
            @Override
            public void onFailure() {
                // Failures are reported with a decoded label, and any exception from that report
                // is swallowed.
                try {
                    j_2.reportError(StringDecoder.decode(new byte[]{}, ""));
                } catch (
                        Exception e) {
                }
            }
        });

        // Runs after the listeners are set and before connect. TrackerManager checks only that a
        // client exists, not that it is connected.
        TrackerManager.getInstance().fetchAll();
        SdkFacade.getInstance().reportSocketStart();

        client.connect();
    }

    public void sendMessage(ClientMessage message) {
        if (client != null) {
            // ByteBuffer.wrap shares the encoded array without copying it. Like the other sends,
            // this call is dropped when no client exists.
            client.sendBytes(ByteBuffer.wrap(message.toByteArray()));
        }
    }

    public void sendStatus(int id, String content) {
        if (client != null) {
            client.sendStatus(id, content);
        }
    }

    public void sendPayload(String text) {
        if (client != null) {
            client.sendText(text);
        }
    }
}
