package com.alrebex.bridge;

/** What the Unity script hears of a shown reward video. */
public interface RewardVideoShowCallback {
    void onAdShow(String unitId);

    void onAdShowFail(String unitId, String message);

    void onAdClick(String unitId);

    void onAdClose(String unitId);

    /**
     * The reward is its own event, apart from close, and carries only the unit id.
     */
    void onRewarded(String unitId);
}
