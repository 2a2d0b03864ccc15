package com.alrebex.bridge;

/**
 * Reports success with a creative id and click URL, or failure with an error.
 */
public interface ResultCallback {
    void onSucceeded(String creativeId, String clickUrl);
    void onFailed(String error);
}
