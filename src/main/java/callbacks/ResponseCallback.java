package callbacks;

import protocol.Packet;

/** The game server's reply to one request. */
public interface ResponseCallback {
    /**
     * Called for the reply to its own request; pushes go to MessageListener instead.
     */
    void onResponse(Packet.Response response);
}
