/*
 * Connects AppLovin MAX mediation to the alrebex ad SDK for banner, interstitial and rewarded
 * formats. initialize passes the server's app_id to SdkState.init. Each load asks
 * SdkState.getAdSdk() for an ad, using the third-party placement id and a bid floor read from the
 * custom parameters. Loaded interstitial and rewarded ads are kept in fields that the show methods
 * read later, so a show only works after a load has succeeded. The nested listener classes turn
 * SDK callbacks into MAX listener calls; a banner counts as loaded only after it renders on the
 * main thread.
 */
package rad.max.adapter

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.applovin.impl.mediation.MaxRewardImpl
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.MediationAdapterBase
import com.applovin.sdk.AppLovinSdk

import com.alrebex.ErrorCode
import com.alrebex.SdkState

import com.alrebex.out.AdInfo
import com.alrebex.out.AdSdk

import com.alrebex.out.interstitial.InterstitialAd
import com.alrebex.out.interstitial.InterstitialAdEventListener

import com.alrebex.out.banner.BannerAd
import com.alrebex.out.banner.BannerRenderListener as BannerAdEventListener

import com.alrebex.out.reward.RewardVideoAd as RewardedAd
import com.alrebex.out.reward.RewardVideoEventListener as RewardedAdEventListener

/**
 * An instance holds at most one interstitial and one rewarded ad. A later successful load of the
 * same format replaces the stored reference.
 */
class RadMaxMediationAdapter(sdk: AppLovinSdk) : MediationAdapterBase(sdk),
    MaxAdViewAdapter, MaxInterstitialAdapter, MaxRewardedAdapter {
    /**
     * The log tag for every message that logMessage writes.
     */
    private val TAG = RadMaxMediationAdapter::class.java.simpleName

    /**
     * Set only by the rewarded load success callback. showRewardedAd reads it and onDestroy
     * releases it.
     */
    private var rewardedAd: RewardedAd? = null

    private fun logMessage(msg: String) {
        Log.d(TAG, msg)
    }


    /**
     * A null params, null server parameters or a missing app_id key all lead to an immediate
     * failure completion. Otherwise completion waits for SdkState to call back through
     * InitListener.
     */
    override fun initialize(
        params: MaxAdapterInitializationParameters?,
        activity: Activity?,
        listener: MaxAdapter.OnCompletionListener?
    ) {
        val appId = params?.serverParameters?.getString("app_id")
        if (appId != null) {
           logMessage("initialize appId: $appId")
            SdkState.init(appId, InitListener(listener))
        } else {
            logMessage("initialize appId null")
            listener?.onCompletion(
                MaxAdapter.InitializationStatus.INITIALIZED_FAILURE,
                "appId is null"
            )
        }
    }

    /**
     * Releases whichever ads were loaded. Neither field is set back to null here.
     */
    override fun onDestroy() {
        logMessage("onDestroy")
        interstitialAd?.release()
        rewardedAd?.release()
    }

    override fun loadRewardedAd(
        params: MaxAdapterResponseParameters?,
        activity: Activity?,
        listener: MaxRewardedAdapterListener?
    ) {

        // Without params there is no placement id or bid floor, so the load fails as BAD_REQUEST
        // and the SDK is never called.
        if (params != null) {

            val bidFloor: Double = parseBidFloor(params.customParameters)

            logMessage("loadRewardedAd ${params.thirdPartyAdPlacementId} $bidFloor")
            SdkState.getAdSdk().loadRewardVideo(
                params.thirdPartyAdPlacementId,
                bidFloor,
                object : AdSdk.RewardVideoAdListener {

                    override fun onLoadFailure(adInfo: AdInfo, error: ErrorCode) {
                        // Every SDK load error reaches MAX with code 0 and the SDK's message text.
                        listener?.onRewardedAdLoadFailed(MaxAdapterError(0, error.msg))
                    }

                    // The ad is stored before MAX is told it loaded, so showRewardedAd can find it
                    // once MAX acts on the load.
                    override fun onLoadSuccess(adInfo: AdInfo, rewardVideoAd: RewardedAd) {
                        rewardedAd = rewardVideoAd
                        listener?.onRewardedAdLoaded()
                        setRewardedListener(rewardVideoAd, listener)
                    }
                }
            )

        } else {
            listener?.onRewardedAdLoadFailed(MaxAdapterError.BAD_REQUEST)
        }

    }

    override fun showRewardedAd(
        params: MaxAdapterResponseParameters?,
        activity: Activity?,
        listener: MaxRewardedAdapterListener?
    ) {

        // Shows the ad from the last successful load. This call's listener is used only to report
        // that nothing is loaded; display, click, close and reward events go to the listener
        // attached at load time.
        if (rewardedAd != null) {
            rewardedAd?.show()
        } else {
            listener?.onRewardedAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED)
        }
    }

    /**
     * Binds the SDK ad's playback events to the MAX listener that was given at load time.
     */
    private fun setRewardedListener(
        vd: RewardedAd,
        listener: MaxRewardedAdapterListener?
    ) {
        vd.setEventListener(RewardedEventListener(listener))
    }

    /**
     * The format argument is not passed to the SDK. The activity is required because the SDK's
     * banner load takes it; a null activity fails as INVALID_CONFIGURATION.
     */
    override fun loadAdViewAd(
        params: MaxAdapterResponseParameters?,
        format: MaxAdFormat?,
        activity: Activity?,
        listener: MaxAdViewAdapterListener?
    ) {


        if (params != null) {
            if (activity != null) {
                val bidFloor: Double = parseBidFloor(params.customParameters)

                logMessage("loadAdViewAd ${params.thirdPartyAdPlacementId} $bidFloor")
                SdkState.getAdSdk().loadBanner(
                    activity,
                    params.thirdPartyAdPlacementId,
                    bidFloor,
                    object : AdSdk.BannerAdListener {
                        // A loaded banner is not reported to MAX yet. MAX gets onAdViewAdLoaded
                        // only when rendering succeeds in BannerEventListener.
                        override fun onLoadSuccess(adInfo: AdInfo, bannerAd: BannerAd) {
                            setupBanner(bannerAd, listener)
                        }

                        override fun onLoadFailure(adInfo: AdInfo, error: ErrorCode) {
                            listener?.onAdViewAdLoadFailed(MaxAdapterError(0, error.msg))
                        }
                    })
            } else {
                listener?.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            }


        } else {
            listener?.onAdViewAdLoadFailed(MaxAdapterError.BAD_REQUEST)
        }

    }

    /**
     * The render listener is attached before the render is posted, so render success or failure
     * always has a receiver.
     */
    private fun setupBanner(
        bannerAd: BannerAd,
        listener: MaxAdViewAdapterListener?
    ) {

        bannerAd.setRXBannerListener(BannerEventListener(listener))

        // Rendering has to happen on the main thread
        Handler(Looper.getMainLooper()).post { renderBanner(bannerAd) }
    }

    private fun renderBanner(bannerAd: BannerAd) {
        bannerAd.render()
    }

    /**
     * Follows the same path as loadRewardedAd, storing the ad in interstitialAd before MAX is
     * notified and then attaching the event listener.
     */
    override fun loadInterstitialAd(
        params: MaxAdapterResponseParameters?,
        activity: Activity?,
        listener: MaxInterstitialAdapterListener?
    ) {
        if (params != null) {

            val bidFloor: Double = parseBidFloor(params.customParameters)
            logMessage("loadInterstitialAd ${params.thirdPartyAdPlacementId} $bidFloor")
            SdkState.getAdSdk().loadInterstitial(
                params.thirdPartyAdPlacementId,
                bidFloor,
                object : AdSdk.InterstitialAdListener {
                    override fun onLoadFailure(adInfo: AdInfo, error: ErrorCode) {
                        listener?.onInterstitialAdLoadFailed(MaxAdapterError(0, error.msg))
                    }

                    override fun onLoadSuccess(adInfo: AdInfo, interAd: InterstitialAd) {
                        interstitialAd = interAd
                        listener?.onInterstitialAdLoaded()
                        setInterstitialListener(interAd, listener)
                    }
                }
            )

        } else {
            listener?.onInterstitialAdLoadFailed(MaxAdapterError.BAD_REQUEST)
        }
    }

    /**
     * Used like rewardedAd: set when a load succeeds, read by showInterstitialAd and released in
     * onDestroy.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Shows the stored interstitial. Later events go to the listener attached at load time, not to
     * this call's listener.
     */
    override fun showInterstitialAd(
        params: MaxAdapterResponseParameters?,
        activity: Activity?,
        listener: MaxInterstitialAdapterListener?
    ) {
        if (interstitialAd != null) {
            interstitialAd?.show()
        } else {
            listener?.onInterstitialAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED)
        }
    }

    private fun setInterstitialListener(
        vd: InterstitialAd,
        listener: MaxInterstitialAdapterListener?
    ) {
        vd.setEventListener(InterstitialEventListener(listener))
    }

    // Falls back to 0.0 when "bid_floor" is missing or not a number
    private fun parseBidFloor(bundle: Bundle): Double {
        var bidFloor = 0.0
        try {
            bidFloor = bundle["bid_floor"].toString().toDouble()
        } catch (ex: Exception) {
            // The exception is only printed, so a bad bid_floor never fails the load; the SDK
            // receives 0.0 instead.
            ex.printStackTrace()
        }
        return bidFloor
    }

    /**
     * Both version strings are fixed values handed to MAX exactly as written.
     */
    override fun getAdapterVersion(): String = "21012"

    override fun getSdkVersion(): String = "2101"

    /**
     * Turns SdkState's init result into a single MAX completion call. A null error becomes an
     * empty failure message.
     */
    class InitListener(private val listener: MaxAdapter.OnCompletionListener?) :
        SdkState.InitListener {
        override fun onInitSuccess() {
            listener?.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, "")
        }

        override fun onInitFail(error: ErrorCode?) {
            listener?.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, error?.msg ?: "")
        }
    }

    /**
     * Each SDK interstitial event maps to one MAX callback. A show failure is reported with code 0
     * and the SDK message.
     */
    class InterstitialEventListener(private val listener: MaxInterstitialAdapterListener?) :
        InterstitialAdEventListener {
        override fun onAdShow(adInfo: AdInfo) {
            listener?.onInterstitialAdDisplayed()
        }

        override fun onAdClick(adInfo: AdInfo) {
            listener?.onInterstitialAdClicked()
        }

        override fun onAdClose(adInfo: AdInfo) {
            listener?.onInterstitialAdHidden()
        }

        override fun onAdShowFail(adInfo: AdInfo, error: ErrorCode) {
            listener?.onInterstitialAdDisplayFailed(MaxAdapterError(0, error.msg))
        }
    }

    /**
     * onRewarded grants MAX's default reward; nothing from AdInfo is read to set the amount.
     */
    class RewardedEventListener(private val listener: MaxRewardedAdapterListener?) :
        RewardedAdEventListener {
        override fun onAdShow(adInfo: AdInfo) {
            listener?.onRewardedAdDisplayed()
        }

        override fun onAdClick(adInfo: AdInfo) {
            listener?.onRewardedAdClicked()
        }

        override fun onAdClose(adInfo: AdInfo) {
            listener?.onRewardedAdHidden()
        }

        override fun onRewarded(adInfo: AdInfo) {
            listener?.onUserRewarded(MaxRewardImpl.createDefault())
        }

        override fun onAdShowFail(adInfo: AdInfo, error: ErrorCode) {
            listener?.onRewardedAdDisplayFailed(MaxAdapterError(0, error.msg))
        }
    }

    /**
     * Render results act as the banner's load result. Success hands the view to MAX, and failure
     * reports a load failure with code 1, unlike the code 0 used when the SDK load itself fails.
     */
    class BannerEventListener(private val listener: MaxAdViewAdapterListener?) :
        BannerAdEventListener {
        override fun onRenderSuccess(pView: View) {
            // Makes the rendered view fill whatever container MAX puts it in, in both width and
            // height.
            pView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            listener?.onAdViewAdLoaded(pView)
        }

        override fun onRenderFail(pAdInfo: AdInfo, pError: ErrorCode) {
            listener?.onAdViewAdLoadFailed(
                MaxAdapterError(
                    1,
                    pError.msg
                )
            )
        }

        override fun onAdShow(pAdInfo: AdInfo) {
            listener?.onAdViewAdDisplayed()
        }

        override fun onAdClick(pAdInfo: AdInfo) {
            listener?.onAdViewAdClicked()
        }

        override fun onAdClose(pAdInfo: AdInfo) {
            listener?.onAdViewAdHidden()
        }
    }

}
