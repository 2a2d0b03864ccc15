package com.alrebex.bridge;

/** What the Unity script hears of a RewardVideo load. */
public interface RewardVideoLoadCallback {
    /**
     * Load events only; the shown video's events are in RewardVideoShowCallback.
     */
    void onLoadSuccess(String unitId);

    void onLoadFail(String unitId, String message);
}
