/*
 * Declares the public load contract. Each format has a load method whose result arrives only
 * through a listener for that format, which receives AdInfo for the unit and either the loaded ad
 * object or an ErrorCode. Five of the seven formats come in pairs, one taking a bidFloor and one
 * without, and BaseFormatLoader implements the shorter form by passing a floor of 0.0. The two
 * icon formats have no bidFloor variant.
 */
package com.alrebex.out

import android.content.Context
import com.alrebex.ErrorCode
import com.alrebex.out.banner.BannerAd
import com.alrebex.out.interstitial.InterstitialAd
import com.alrebex.out.nativead.NativeAd
import com.alrebex.out.nativeicon.RXNativeIconAd
import com.alrebex.out.reward.RewardVideoAd
import com.alrebex.out.splash.SplashAd
import flowicon.FlowIconAd

/**
 * The RX SDK's load API: one method per ad format, each answering through its listener.
 */
interface AdSdk {

    fun loadBanner(context: Context, unitId: String, bidFloor: Double, adListener: BannerAdListener)

    fun loadBanner(context: Context, unitId: String, adListener: BannerAdListener)

    /**
     * Native is the only format whose callbacks carry lists: several ads on success and several
     * errors on failure, with requestNum passed in.
     */
    fun loadNative(context: Context, unitId: String, requestNum: Int, bidFloor: Double, adListener: NativeAdListener)

    fun loadNative(context: Context, unitId: String, requestNum: Int, adListener: NativeAdListener)

    fun loadInterstitial(unitId: String, bidFloor: Double, adListener: InterstitialAdListener)

    fun loadInterstitial(unitId: String, adListener: InterstitialAdListener)

    fun loadRewardVideo(unitId: String, bidFloor: Double, adListener: RewardVideoAdListener)

    fun loadRewardVideo(unitId: String, adListener: RewardVideoAdListener)

    /**
     * timeout is an Int. SplashRequest hands it to scheduleTimeout as it is and reports expiry
     * through onLoadTimeout.
     */
    fun loadSplash(unitId: String, timeout: Int, bidFloor: Double, adListener: SplashAdListener)

    fun loadSplash(unitId: String, timeout: Int, adListener: SplashAdListener)

    fun loadNativeIcon(unitId: String, adListener: NativeIconAdListener)

    fun loadFlowIcon(unitId: String, adListener: FlowIconAdListener)

    interface BannerAdListener {
        fun onLoadSuccess(adInfo: AdInfo, bannerAd: BannerAd)
        fun onLoadFailure(adInfo: AdInfo, error: ErrorCode)
    }

    interface NativeAdListener {
        fun onLoadSuccess(adInfo: AdInfo, nativeAds: List<NativeAd>)
        fun onLoadFailure(adInfo: AdInfo, errors: List<ErrorCode>)
    }

    interface InterstitialAdListener {
        fun onLoadSuccess(adInfo: AdInfo, interstitialAd: InterstitialAd)
        fun onLoadFailure(adInfo: AdInfo, error: ErrorCode)
    }

    interface RewardVideoAdListener {
        fun onLoadSuccess(adInfo: AdInfo, rewardVideoAd: RewardVideoAd)
        fun onLoadFailure(adInfo: AdInfo, error: ErrorCode)
    }

    interface SplashAdListener {
        fun onLoadSuccess(adInfo: AdInfo, splashAd: SplashAd)
        fun onLoadFailure(adInfo: AdInfo, error: ErrorCode)
        /**
         * Splash alone has a third outcome, fired when the timeout passed to loadSplash expires
         * first.
         */
        fun onLoadTimeout(adInfo: AdInfo)
    }

    interface NativeIconAdListener {
        fun onLoadSuccess(adInfo: AdInfo, nativeIconAd: RXNativeIconAd)
        fun onLoadFailure(adInfo: AdInfo, error: ErrorCode)
    }

    interface FlowIconAdListener {
        fun onLoadSuccess(adInfo: AdInfo, flowIconAd: FlowIconAd)
        fun onLoadFailure(adInfo: AdInfo, error: ErrorCode)
    }
}
