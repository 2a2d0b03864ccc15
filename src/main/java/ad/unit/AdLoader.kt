/*
 * Routes each ad-format load request to a loader class for that format, created by reflection on
 * every call and cast to AdSdk, after rejecting an empty unit id. Each full-argument method takes
 * the same path: an empty id reports emptyUnitId to the listener, otherwise a new loader instance
 * handles the call. A class-loading error becomes a moduleNotFound failure, and any other
 * throwable propagates to the caller. The overloads without a bid floor forward 0.0, and no state
 * is kept between calls.
 */
package ad.unit

import android.content.Context
import android.text.TextUtils
import com.alrebex.ErrorCode
import com.alrebex.banner.SdkBannerLoader
import com.alrebex.interstitial.InterstitialAdLoader
import com.alrebex.nativead.NativeLoader
import com.alrebex.reward.RewardLoader
import com.alrebex.splash.SplashLoader
import app.flowicon.FlowIconLoader
import app.nativeicon.NativeIconLoader
import com.alrebex.out.AdInfo
import com.alrebex.out.AdSdk

/**
 * Stateless, so one instance can serve any number of requests, and every loader it creates is used
 * for that one call only.
 */
class AdLoader : AdSdk {

    override fun loadBanner(context: Context, unitId: String, bidFloor: Double, adListener: AdSdk.BannerAdListener) {
        try {
            // The parameter is a non-null String, so only "" counts as empty here, and no loader
            // is created for it.
            if (TextUtils.isEmpty(unitId)) {
                adListener.onLoadFailure(AdInfo(unitId), ErrorCode.emptyUnitId())
            } else {
                (SdkBannerLoader::class.java.newInstance() as AdSdk).loadBanner(context, unitId, bidFloor, adListener)
            }
        } catch (e: Throwable) {
            // Throwable is caught, not Exception, because NoClassDefFoundError is an Error. A
            // failure thrown by the loader, or by the listener callback above, is not a
            // class-loading error, so it is rethrown unchanged.
            e.invokeOrRethrow {
                adListener.onLoadFailure(AdInfo(unitId), ErrorCode.moduleNotFound())
            }
        }
    }

    /**
     * The native listener takes its errors as a list, so each failure is wrapped as a one-element
     * list.
     */
    override fun loadNative(context: Context, unitId: String, requestNum: Int, bidFloor: Double, adListener: AdSdk.NativeAdListener) {
        try {
            if (TextUtils.isEmpty(unitId)) {
                // On success, requestNum and bidFloor go to the loader without being checked here.
                adListener.onLoadFailure(AdInfo(unitId), listOf(ErrorCode.emptyUnitId()))
            } else {
                (NativeLoader::class.java.newInstance() as AdSdk).loadNative(context, unitId, requestNum, bidFloor, adListener)
            }
        } catch (e: Throwable) {
            e.invokeOrRethrow {
                adListener.onLoadFailure(AdInfo(unitId), listOf(ErrorCode.moduleNotFound()))
            }
        }
    }

    /**
     * The interstitial, reward, splash and icon loaders take no Context, so none is passed on.
     */
    override fun loadInterstitial(unitId: String, bidFloor: Double, adListener: AdSdk.InterstitialAdListener) {
        try {
            if (TextUtils.isEmpty(unitId)) {
                adListener.onLoadFailure(AdInfo(unitId), ErrorCode.emptyUnitId())
            } else {
                (InterstitialAdLoader::class.java.newInstance() as AdSdk).loadInterstitial(unitId, bidFloor, adListener)
            }
        } catch (e: Throwable) {
            e.invokeOrRethrow {
                adListener.onLoadFailure(AdInfo(unitId), ErrorCode.moduleNotFound())
            }
        }
    }

    override fun loadRewardVideo(unitId: String, bidFloor: Double, adListener: AdSdk.RewardVideoAdListener) {
        try {
            if (TextUtils.isEmpty(unitId)) {
                adListener.onLoadFailure(AdInfo(unitId), ErrorCode.emptyUnitId())
            } else {
                (RewardLoader::class.java.newInstance() as AdSdk).loadRewardVideo(unitId, bidFloor, adListener)
            }
        } catch (e: Throwable) {
            e.invokeOrRethrow {
                adListener.onLoadFailure(AdInfo(unitId), ErrorCode.moduleNotFound())
            }
        }
    }

    /**
     * The timeout is passed to the splash loader as given, whatever its value.
     */
    override fun loadSplash(unitId: String, timeout: Int, bidFloor: Double, adListener: AdSdk.SplashAdListener) {
        try {
            if (TextUtils.isEmpty(unitId)) {
                adListener.onLoadFailure(AdInfo(unitId), ErrorCode.emptyUnitId())
            } else {
                (SplashLoader::class.java.newInstance() as AdSdk).loadSplash(unitId, timeout, bidFloor, adListener)
            }
        } catch (e: Throwable) {
            e.invokeOrRethrow {
                adListener.onLoadFailure(AdInfo(unitId), ErrorCode.moduleNotFound())
            }
        }
    }

    /**
     * The icon formats have no bid-floor parameter, so they have no 0.0 overload either.
     */
    override fun loadNativeIcon(unitId: String, adListener: AdSdk.NativeIconAdListener) {
        try {
            if (TextUtils.isEmpty(unitId)) {
                adListener.onLoadFailure(AdInfo(unitId), ErrorCode.emptyUnitId())
            } else {
                (NativeIconLoader::class.java.newInstance() as AdSdk).loadNativeIcon(unitId, adListener)
            }
        } catch (e: Throwable) {
            e.invokeOrRethrow {
                adListener.onLoadFailure(AdInfo(unitId), ErrorCode.moduleNotFound())
            }
        }
    }

    override fun loadFlowIcon(unitId: String, adListener: AdSdk.FlowIconAdListener) {
        try {
            if (TextUtils.isEmpty(unitId)) {
                adListener.onLoadFailure(AdInfo(unitId), ErrorCode.emptyUnitId())
            } else {
                (FlowIconLoader::class.java.newInstance() as AdSdk).loadFlowIcon(unitId, adListener)
            }
        } catch (e: Throwable) {
            e.invokeOrRethrow {
                adListener.onLoadFailure(AdInfo(unitId), ErrorCode.moduleNotFound())
            }
        }
    }

    /**
     * This overload calls the five-argument loadNative with 0.0. For example, loadNative(ctx,
     * "u1", 3, l) becomes loadNative(ctx, "u1", 3, 0.0, l), and it shares that method's empty-id
     * and missing-module handling.
     */
    override fun loadNative(context: Context, unitId: String, requestNum: Int, adListener: AdSdk.NativeAdListener) {
        loadNative(context, unitId, requestNum, 0.0, adListener)
    }

    override fun loadBanner(context: Context, unitId: String, adListener: AdSdk.BannerAdListener) {
        loadBanner(context, unitId, 0.0, adListener)
    }

    override fun loadSplash(unitId: String, timeout: Int, adListener: AdSdk.SplashAdListener) {
        loadSplash(unitId, timeout, 0.0, adListener)
    }

    override fun loadInterstitial(unitId: String, adListener: AdSdk.InterstitialAdListener) {
        loadInterstitial(unitId, 0.0, adListener)
    }

    override fun loadRewardVideo(unitId: String, adListener: AdSdk.RewardVideoAdListener) {
        loadRewardVideo(unitId, 0.0, adListener)
    }

    // A missing ad module shows up as a class-loading error and is reported to the listener; anything else is rethrown.
    private fun Throwable.invokeOrRethrow(callFailureBlock: () -> Unit) {
        // Any other throwable, such as a ClassCastException from the cast to AdSdk, leaves without
        // calling the listener.
        if (this !is ClassNotFoundException && this !is NoClassDefFoundError) {
            throw this
        }
        // This is reached only for the two class-loading errors, so the listener hears about each
        // failed request once.
        callFailureBlock()
    }
}
