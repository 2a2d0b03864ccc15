package protocol;

/** A message of the new websocket session: its type, its body (JSON text) and the frame as received. */
public class ResponseEvent {
    public String type;
    /**
     * body is what ConnectionStateHolder parses; rawMessage keeps the whole frame as received.
     */
    public String body;
    public String rawMessage;
}
