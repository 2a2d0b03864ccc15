package network;

import app.payload.Payload;

/** The game server's reply to a request, as {content, source = route}. */
public interface ResponseCallback {
    void onResponse(Payload payload);
}
