package com.alrebex.bridge;

/**
 * Outcome callbacks plus one step callback that carries a click-tracker URL.
 */
public interface ResultStepListener {
    void onSucceeded(String result, String operation);
    void onFailed(String error);
    void onStepM(String clickTrackerUrl);
}
