package com.bigbangteam.blocks;

import android.util.Log;

import ads.AdEventListener;
import layaair.game.browser.ExportJavaFunction;
import callbacks.IconAdCallback;

/** Carries ad results back to the JS game through the engine, each under a short result name (loaded, shown, rewarded...). */
public class GameAdListener implements AdEventListener, IconAdCallback {
    private static final String TAG = "GameAds";

    private static void toGame(String what, String value) {
        Log.i(TAG, what + " " + value);
        ExportJavaFunction.CallBackToJS(GameAdListener.class.getName(), what, value);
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
        toGame("load failed", placement);
    }

    @Override
    public void onImpression(String json) {
        toGame("icon impression", json);
    }

    @Override
    public void onClick(String json) {
        toGame("icon click", json);
    }

    @Override
    public void onReward(String json) {
        toGame("icon reward", json);
    }

    @Override
    public void onRewardClick(String json) {
        toGame("icon reward click", json);
    }
}
