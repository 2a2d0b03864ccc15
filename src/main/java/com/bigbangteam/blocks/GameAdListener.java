package com.bigbangteam.blocks;

import android.util.Log;

import ads.AdEventListener;
import callbacks.IconAdCallback;

/** Carries ad results back to the game; until the game bridge gives it its path to the JS game, it logs them. */
public class GameAdListener implements AdEventListener, IconAdCallback {
    private static final String TAG = "GameAds";

    @Override
    public void onAdLoaded(String placement) {
        Log.i(TAG, "loaded " + placement);
    }

    @Override
    public void onAdShown(String placement) {
        Log.i(TAG, "shown " + placement);
    }

    @Override
    public void onAdClicked(String placement) {
        Log.i(TAG, "clicked " + placement);
    }

    @Override
    public void onAdClosed(String placement) {
        Log.i(TAG, "closed " + placement);
    }

    @Override
    public void onAdRewarded(String placement) {
        Log.i(TAG, "rewarded " + placement);
    }

    @Override
    public void onAdLoadFailed(String placement) {
        Log.i(TAG, "load failed " + placement);
    }

    @Override
    public void onImpression(String json) {
        Log.i(TAG, "icon impression " + json);
    }

    @Override
    public void onClick(String json) {
        Log.i(TAG, "icon click " + json);
    }

    @Override
    public void onReward(String json) {
        Log.i(TAG, "icon reward " + json);
    }

    @Override
    public void onRewardClick(String json) {
        Log.i(TAG, "icon reward click " + json);
    }
}
