package callbacks;

/** The game socket failed. */
public interface ErrorListener {
    /**
     * Carries no cause; listeners learn only that the socket failed.
     */
    void onFailure();
}
