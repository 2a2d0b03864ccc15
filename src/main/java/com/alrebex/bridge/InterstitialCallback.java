package com.alrebex.bridge;

/** What the Unity script hears of an interstitial unit. */
public interface InterstitialCallback extends InterstitialLoadCallback, InterstitialShowCallback {
}
