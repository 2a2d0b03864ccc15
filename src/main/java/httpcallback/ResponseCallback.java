package httpcallback;

/** Hears, on the main thread, how a request of the request client ended; what is the caller's request number. */
public interface ResponseCallback<T> {

    /** A 2xx reply and its body. */
    void onSuccess(int what, T response);

    /** Another status and its body, or code -1 and the error when no reply came. */
    void onFailure(int what, int code, String message);
}
