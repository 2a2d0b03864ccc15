package com.alrebex.bridge;

/**
 * Receives an ad type with its value, then click, impression, distribute, click-track,
 * dress-track, event-track and error-track URLs.
 */
public interface StepListener {
    void onDataA(String adType, String value);
    void onStepD(String clickUrl);
    void onDataB(String impressionUrl, String distributeUrl);
    void onStepE(String clickTrackUrl);
    void onStepF(String dressTrackUrl);
    void onStepG(String eventTrackUrl);
    void onStepH(String errorTrackUrl);
}
