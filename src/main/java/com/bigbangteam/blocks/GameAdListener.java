package com.bigbangteam.blocks;

import android.util.Log;

import ads.AdEventListener;
import layaair.game.browser.ExportJavaFunction;
import callbacks.IconAdCallback;

/** Carries ad results back to the JS game through the engine, each under its slot and a short result name (rewarded closed, interstitial shown...). */
public class GameAdListener implements AdEventListener, IconAdCallback {
    private static final String TAG = "GameAds";

    /** The slot the listener is set on (rewarded, interstitial, banner, icon), named before each result. */
    private final String slot;

    public GameAdListener(String slot) {
        this.slot = slot;
    }

    /**
     * Log line and JS method name both join slot and result with spaces. For example, slot
     * "rewarded" with "closed" gives the name "rewarded closed", with the placement as the value.
     */
    private void toGame(String what, String value) {
        Log.i(TAG, slot + " " + what + " " + value);
        ExportJavaFunction.CallBackToJS(GameAdListener.class.getName(), slot + " " + what, value);
    }

    @Override
    public void onAdLoaded(String placement) {
        toGame("loaded", placement);
    }

    @Override
    public void onAdShown(String placement) {
        toGame("shown", placement);
    }

    @Override
    public void onAdClicked(String placement) {
        toGame("clicked", placement);
    }

    @Override
    public void onAdClosed(String placement) {
        toGame("closed", placement);
    }

    @Override
    public void onAdRewarded(String placement) {
        toGame("rewarded", placement);
    }

    @Override
    public void onAdLoadFailed(String placement) {
        // The result name itself holds a space, giving e.g. "banner load failed".
        toGame("load failed", placement);
    }

    /**
     * Icon ad callbacks pass their JSON text through unchanged as the value.
     */
    @Override
    public void onImpression(String json) {
        toGame("impression", json);
    }

    @Override
    public void onClick(String json) {
        toGame("click", json);
    }

    @Override
    public void onReward(String json) {
        toGame("reward", json);
    }

    @Override
    public void onRewardClick(String json) {
        toGame("reward click", json);
    }
}
