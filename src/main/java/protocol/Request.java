package protocol;

/** Base of the requests sent to the game server as JSON (old socket and new websocket). */
public class Request {
}
