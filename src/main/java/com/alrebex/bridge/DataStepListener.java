package com.alrebex.bridge;

/**
 * Receives click and tracking URLs, impression and distribute URLs, and a store link paired with a
 * package name.
 */
public interface DataStepListener {
    void onStepJ(String clickUrl);
    void onDataC(String impressionUrl, String distributeUrl);
    void onDataD(String gpHref, String pkgName);
    void onStepK(String clickTrackUrl);
    void onStepL(String adStartTrackUrl);
}
