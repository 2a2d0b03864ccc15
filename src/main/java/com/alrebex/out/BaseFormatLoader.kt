/*
 * Gives every AdSdk method an implementation, so a format loader overrides only its own bidFloor
 * method. The loads for the other formats are no-ops whose listeners are never called, and each
 * overload without a floor forwards with 0.0.
 */
package com.alrebex.out

import android.content.Context

/**
 * A format loader: overrides the load of its own format; the others do nothing.
 */
open class BaseFormatLoader : AdSdk {

    override fun loadBanner(context: Context, unitId: String, bidFloor: Double, adListener: AdSdk.BannerAdListener) {}

    override fun loadBanner(context: Context, unitId: String, adListener: AdSdk.BannerAdListener) {
        loadBanner(context, unitId, 0.0, adListener)
    }

    override fun loadNative(context: Context, unitId: String, requestNum: Int, bidFloor: Double, adListener: AdSdk.NativeAdListener) {}

    override fun loadNative(context: Context, unitId: String, requestNum: Int, adListener: AdSdk.NativeAdListener) {
        loadNative(context, unitId, requestNum, 0.0, adListener)
    }

    override fun loadInterstitial(unitId: String, bidFloor: Double, adListener: AdSdk.InterstitialAdListener) {}

    /**
     * Example: on InterstitialAdLoader, loadInterstitial(id, listener) lands in its override as
     * loadInterstitial(id, 0.0, listener), which starts an InterstitialLoader.
     */
    override fun loadInterstitial(unitId: String, adListener: AdSdk.InterstitialAdListener) {
        loadInterstitial(unitId, 0.0, adListener)
    }

    override fun loadRewardVideo(unitId: String, bidFloor: Double, adListener: AdSdk.RewardVideoAdListener) {}

    override fun loadRewardVideo(unitId: String, adListener: AdSdk.RewardVideoAdListener) {
        loadRewardVideo(unitId, 0.0, adListener)
    }

    override fun loadSplash(unitId: String, timeout: Int, bidFloor: Double, adListener: AdSdk.SplashAdListener) {}

    override fun loadSplash(unitId: String, timeout: Int, adListener: AdSdk.SplashAdListener) {
        loadSplash(unitId, timeout, 0.0, adListener)
    }

    /**
     * The icon loads have no floor overload, so a loader for them must override these directly.
     */
    override fun loadNativeIcon(unitId: String, adListener: AdSdk.NativeIconAdListener) {}

    override fun loadFlowIcon(unitId: String, adListener: AdSdk.FlowIconAdListener) {}
}
