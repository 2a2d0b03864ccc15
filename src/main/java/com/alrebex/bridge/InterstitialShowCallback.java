package com.alrebex.bridge;

/** What the Unity script hears of a shown interstitial. */
public interface InterstitialShowCallback {
    void onAdShow(String unitId);

    /**
     * A show failure, unlike show, click and close, carries a message.
     */
    void onAdShowFail(String unitId, String message);

    void onAdClick(String unitId);

    void onAdClose(String unitId);
}
