package callback;

import response.HttpResponse;

/**
 * Answer to an RX HTTP request: onSuccess for a 2xx status, onFailure for any other status,
 * onException when no reply came.
 */
public interface HttpCallback<T> {

    void onSuccess(int code, HttpResponse<T> response);

    void onFailure(int code, HttpResponse<T> response);

    /**
     * No reply came, so code is not a status the server sent.
     */
    void onException(int code, HttpResponse<T> response);
}
