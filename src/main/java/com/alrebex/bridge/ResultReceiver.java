package com.alrebex.bridge;

/**
 * Receives either a result paired with an operation name or a failure message.
 */
public interface ResultReceiver {
    void onSucceeded(String result, String operation);

    void onFailed(String error);
}
