package com.alrebex.bridge;

/**
 * Two-way outcome callback taking a result and operation on success, or an error string.
 */
public interface ResultListener {
    void onSucceeded(String result, String operation);

    void onFailed(String error);
}
