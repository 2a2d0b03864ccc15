package com.alrebex.bridge;

/**
 * Receives a click URL, impression and distribute URLs, and event-track and error-track URLs.
 */
public interface StepDataListener {
    void onStepN(String clickUrl);
    void onDataB(String impressionUrl, String distributeUrl);
    void onStepG(String eventTrackUrl);
    void onStepH(String errorTrackUrl);
}
