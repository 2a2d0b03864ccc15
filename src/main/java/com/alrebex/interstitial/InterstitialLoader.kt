/*
 * Loads one interstitial ad unit and reports each attempt's outcome to the listener. reload()
 * reuses an offer from OfferInterstitialRepository while it is younger than the unit's cache time,
 * and otherwise calls requestFromServer. onResponse and onError override BiddingAdUnit callbacks:
 * onResponse parses the first JSON element into an offer, and both it and the cached path pass
 * through processOffer. Offers that match the template must have their video cached by
 * requestVideoSource before success. loadStatus (3 loading, 1 loaded, 2 failed) is the shared
 * state that blocks a second load while one is running, and requestId tags every logged event of
 * the current attempt.
 */
package com.alrebex.interstitial

import ads.orientation.OrientationUtils
import ad.util.LogUtil
import app.analytics.EventLogger
import app.offer.repository.OfferInterstitialRepository
import com.alrebex.ErrorCode as RXError
import com.alrebex.RadSdkContainer
import com.alrebex.SdkState
import offer.OfferInterstitial
import ad.unit.BiddingAdUnit
import com.alrebex.out.AdInfo as RXAdInfo
import com.alrebex.out.AdSdk
import com.alrebex.elronor.business.VideoCacheManager
import org.json.JSONArray

// loadStatus values: 1 = loaded, 2 = failed, 3 = loading
class InterstitialLoader(
    private val unitId: String,
    bidFloor: Double,
    private val listener: AdSdk.InterstitialAdListener
) : BiddingAdUnit(unitId, bidFloor) {

    /**
     * One AdInfo instance is passed to every success and failure callback of this loader.
     */
    private val adInfo = RXAdInfo(unitId)
    /**
     * Built the first time a success is reported, since the wrapper is only handed out through
     * onLoadSuccess.
     */
    private val interstitialAd by lazy { InterstitialAdWrapper(unitId, adInfo) }
    /**
     * Replaced at the start of every reload, so all events logged for one attempt share the same
     * id.
     */
    private var requestId: String = ""

    override fun reload() {
        super.reload()
        requestId = generateRequestId()
        val templateId = getTemplate().getTemplateId().toString()
        EventLogger.logAdEvent(
            "rx_load_inter",
            unitId,
            templateId,
            "",
            requestId,
            null
        )
        // This check runs before the status is set to loading, so failing here leaves loadStatus
        // unchanged.
        if (!SdkState.isInitialized()) {
            listener.onLoadFailure(adInfo, RXError.sdkNotInitialized())
            EventLogger.logAdFailure(
                "rx_load_inter_failure",
                unitId,
                getTemplate().getTemplateId().toString(), "",
                requestId, "sdk not init"
            )
            return
        }
        LogUtil.debug("interstitial video begin load")
        // While an attempt is loading, a second reload is refused with requestInProgress instead
        // of starting another request.
        if (getLoadStatus() == 3) {
            listener.onLoadFailure(adInfo, RXError.requestInProgress())
            EventLogger.logAdFailure(
                "rx_load_inter_failure",
                unitId,
                templateId,
                "",
                requestId,
                "current requesting"
            )
            return
        }
        // Set before the cache lookup, so the guard above holds until a later step sets 1 or 2.
        setLoadStatus(3)

        val cachedOffer = OfferInterstitialRepository.getInterstitial(unitId)
        if (cachedOffer != null) {
            LogUtil.debug("interstitial video get from local")
            // cacheTime is multiplied by 1000 to compare with the millisecond age: with cacheTime
            // 600, an offer cached 700000 ms ago is expired because 700000 > 600000.
            if ((System.currentTimeMillis() - cachedOffer.getCacheTime()) > (unitSetting.cacheTime * 1000)) {
                LogUtil.debug("interstitial video local cache is expired")
                OfferInterstitialRepository.updateOffer(cachedOffer)
                LogUtil.debug("interstitial video after remove cache to request from serve")
                preLoad()
            } else {
                LogUtil.debug("interstitial video local cache is valid")
                // false marks the offer as cached, so no pre-load success or failure events are
                // logged for it.
                processOffer(cachedOffer, false)
            }
        } else {
            LogUtil.debug("interstitial video request from server")
            preLoad()
        }

    }

    /**
     * Starts the server request, then logs the pre-load event for the current requestId.
     */
    private fun preLoad() {
        requestFromServer()
        EventLogger.logAdEvent(
            "rx_pre_load_inter",
            unitId,
            getTemplate().getTemplateId().toString(),
            "",
            requestId,
            null
        )
    }


    /**
     * Status 2 ends the loading state so the next reload can proceed; both the pre-load and load
     * failure events are logged because this error ends the attempt.
     */
    override fun onError(what: String, error: RXError) {
        setLoadStatus(2)
        listener.onLoadFailure(adInfo, error)
        val templateId = getTemplate().getTemplateId().toString()
        EventLogger.logAdFailure(
            "rx_pre_load_inter_failure",
            unitId,
            templateId, "",
            requestId, error.msg
        )
        EventLogger.logAdFailure(
            "rx_load_inter_failure",
            unitId,
            templateId, "",
            requestId, error.msg
        )
    }

    override fun onResponse(what: String, json: String) {
        val offer = OfferInterstitial()
        // Only the first element of the array is used; an empty array or malformed JSON makes
        // these calls throw.
        val baseData = JSONArray(json).getJSONObject(0)
        offer.fromJson(baseData)
        offer.setUnitId(unitId)
        // The current requestId is attached before the offer is stored by processOffer.
        offer.setRequestId(requestId)
        processOffer(offer, true)
    }

    /**
     * Reports success at once if the video is already cached; otherwise success or failure comes
     * from the preloadVideo callback. isFromServe adds the matching pre-load events.
     */
    private fun requestVideoSource(offerEntity: OfferInterstitial, isFromServe: Boolean) {
        val context = RadSdkContainer.getInstance().getContext()
        if (VideoCacheManager.isVideoReady(context, offerEntity.getVideoUrl())) {
            setLoadStatus(1)
            listener.onLoadSuccess(adInfo, interstitialAd)
            EventLogger.logAdEvent(
                "rx_load_inter_success", unitId,
                getTemplate().getTemplateId().toString(), offerEntity.getOfferId(), requestId, null
            )
            if (isFromServe) {
                EventLogger.logAdEvent(
                    "rx_pre_load_inter_success", unitId,
                    getTemplate().getTemplateId().toString(), offerEntity.getOfferId(), requestId, null
                )
            }
        } else {
            VideoCacheManager.preloadVideo(
                context,
                offerEntity.getVideoUrl()
            ) { success, msg ->
                if (success) {
                    setLoadStatus(1)
                    listener.onLoadSuccess(adInfo, interstitialAd)
                    EventLogger.logAdEvent(
                        "rx_load_inter_success", unitId,
                        getTemplate().getTemplateId().toString(), offerEntity.getOfferId(),
                        requestId, null
                    )
                    if (isFromServe) {
                        EventLogger.logAdEvent(
                            "rx_pre_load_inter_success", unitId,
                            getTemplate().getTemplateId().toString(), offerEntity.getOfferId(),
                            requestId, null
                        )
                    }
                } else {
                    // msg is not used: any failed download is reported as videoSourceTimeout.
                    setLoadStatus(2)
                    listener.onLoadFailure(adInfo, RXError.videoSourceTimeout())
                    EventLogger.logAdFailure(
                        "rx_load_inter_failure",
                        unitId, getTemplate().getTemplateId().toString(),
                        offerEntity.getOfferId(), requestId, "video source timeout"
                    )
                    if (isFromServe) {
                        EventLogger.logAdFailure(
                            "rx_pre_load_inter_failure",
                            unitId, getTemplate().getTemplateId().toString(),
                            offerEntity.getOfferId(),
                            requestId,
                            "video source timeout"
                        )
                    }
                }
            }
        }
    }

    private fun processOffer(offerEntity: OfferInterstitial, isFromServe: Boolean) {
        // The template is the unit's, not offerEntity's. Offers that match the template
        // need a video that is cached before success. Other offers only need an image URL.
        if (OrientationUtils.isTemplate(getTemplate().getTemplateId(), offerEntity.getImageUrl())) {
            // A template offer with no video URL fails with emptyOffer, is not stored, and logs no
            // event.
            if (offerEntity.getVideoUrl().isEmpty()) {
                setLoadStatus(2)
                listener.onLoadFailure(adInfo, RXError.emptyOffer())
                return
            }
            // The offer is stored before the video check, so it stays in the repository even if
            // the download then fails.
            OfferInterstitialRepository.addInterstitial(offerEntity)
            requestVideoSource(offerEntity, isFromServe)
        } else {
            // Non-template offers need only an image URL; empty means emptyOffer failure.
            if (offerEntity.getImageUrl().isEmpty()) {
                setLoadStatus(2)
                listener.onLoadFailure(adInfo, RXError.emptyOffer())
            } else {
                OfferInterstitialRepository.addInterstitial(offerEntity)
                // This path reports success without logging a success event.
                setLoadStatus(1)
                listener.onLoadSuccess(adInfo, interstitialAd)
            }
        }
    }

    override fun getAdType(): Int {
        return 287
    }

}
