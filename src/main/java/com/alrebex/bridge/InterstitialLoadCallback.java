package com.alrebex.bridge;

/** What the Unity script hears of a Interstitial load. */
public interface InterstitialLoadCallback {
    /**
     * Load events only; the show events live in InterstitialShowCallback.
     */
    void onLoadSuccess(String unitId);

    void onLoadFail(String unitId, String message);
}
