package callbacks;

/** A message the game server pushed (a frame without a request id), with its route. */
public interface MessageListener {
    /**
     * route tells pushes apart, since they carry no request id to match them by.
     */
    void onMessage(String route, String message);
}
