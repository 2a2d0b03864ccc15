/*
 * Loads a reward video ad for one unit. reload checks that the SDK is initialised and that no load
 * is running, then uses a cached offer from the repository if it is younger than the unit's cache
 * time, and otherwise requests one from the server. Server replies arrive through onResponse or
 * onError. A parsed offer is stored and, like a cached one, passed to handleOffer, which reports
 * success once its video file is on the device, downloading it first if needed. Load status is 3
 * while loading, 1 on success and 2 on failure, and each outcome reaches the listener.
 */
package com.alrebex.reward

import android.content.Context
import ad.unit.BiddingAdUnit
import app.analytics.EventLogger
import app.offer.repository.OfferRewardVideoRepository
import ad.util.LogUtil
import com.alrebex.ErrorCode
import com.alrebex.RadSdkContainer
import com.alrebex.SdkState
import com.alrebex.elronor.business.VideoCacheManager
import com.alrebex.out.AdInfo
import com.alrebex.out.AdSdk
import offer.RewardVideoEntity
import org.json.JSONArray

class RewardVideoLoader(
    unitId: String,
    bidFloor: Double,
    private val listener: AdSdk.RewardVideoAdListener
) : BiddingAdUnit(unitId, bidFloor) {

    private val adUnitId: String = unitId
    private val callbackInfo: AdInfo = AdInfo(unitId)

    /**
     * One ad object per loader, built on first success and handed to the listener again on every
     * later success.
     */
    private val rewardVideoAd: RewardVideoAdImpl by lazy {
        RewardVideoAdImpl(adUnitId, callbackInfo)
    }

    /**
     * Empty until the first reload, then replaced on each reload so all events of one load share
     * an id.
     */
    private var requestId: String = ""

    override fun getAdType() = 94

    override fun reload() {

        super.reload()

        // Regenerated before the first log call, so the load event and any early failure carry the
        // new id.
        requestId = generateRequestId()

        val templateId = "${getTemplate().getTemplateId()}"

        EventLogger.logAdEvent("rx_load_rv",adUnitId,templateId,"",requestId,null)
        if (!SdkState.isInitialized()) {
            listener.onLoadFailure(callbackInfo, ErrorCode.sdkNotInitialized())
            EventLogger.logAdFailure("rx_load_rv_failure",adUnitId,"${getTemplate().getTemplateId()}","",requestId,"sdk not init")
            return
        }

        LogUtil.debug("reward video begin load")
        // Status 3 marks a load in progress, so a second reload fails with requestInProgress and
        // does not start another request.
        if (getLoadStatus() == 3) {
            listener.onLoadFailure(callbackInfo, ErrorCode.requestInProgress())
            EventLogger.logAdFailure("rx_load_rv_failure",adUnitId,templateId,"",requestId,"current requesting")
            return
        }

        // Set before the cache or server branch so that a reload during the server request or the
        // video download is rejected.
        setLoadStatus(3)

        val cachedVideo = OfferRewardVideoRepository.getVideo(adUnitId)
        if (cachedVideo != null) {
            LogUtil.debug("reward video get from local")
            // Age in milliseconds, e.g. cached 90 s ago with a cacheTime of 60 gives 90000 >
            // 60000, so the entry counts as expired.
            val cacheTime = System.currentTimeMillis() - cachedVideo.getCacheTime()
            // The cache timeout of the unit setting is given in seconds
            if (cacheTime > unitSetting.cacheTime * 1000) {
                LogUtil.debug("reward video local cache is expired")
                OfferRewardVideoRepository.updateOffer(cachedVideo)
                LogUtil.debug("reward video after remove cache to request from serve")
                preloadFromServer()
            } else {
                LogUtil.debug("reward video local cache is valid")
                // serve is false here, so only the load success event is logged, not the preload
                // one.
                handleOffer(cachedVideo, false)
            }
        } else {
            LogUtil.debug("reward video request from server")
            preloadFromServer()
        }
    }

    private fun preloadFromServer() {
        requestFromServer()
        EventLogger.logAdEvent("rx_pre_load_rv",adUnitId,"${getTemplate().getTemplateId()}","",requestId,null)
    }

    /**
     * A server failure is the outcome of the load itself, so it is logged under both the preload
     * and the load failure events.
     */
    override fun onError(what: String, error: ErrorCode) {
        setLoadStatus(2)
        listener.onLoadFailure(callbackInfo, error)
        val templateId = "${getTemplate().getTemplateId()}"
        EventLogger.logAdFailure("rx_pre_load_rv_failure",adUnitId,templateId,"",requestId,error.getMsg())
        EventLogger.logAdFailure("rx_load_rv_failure",adUnitId,templateId,"",requestId,error.getMsg())
    }

    override fun onResponse(what: String, json: String) {
        val video = RewardVideoEntity()
        val jsonArray = JSONArray(json)
        // Only the first element of the response array is used.
        val jsonObject = jsonArray.getJSONObject(0)
        video.fromJson(jsonObject)
        // The unit and request id are set before insertVideo so that the stored entry is tied to
        // this unit and request.
        video.setUnitId(adUnitId)
        video.setRequestId(requestId)
        // An offer without a video URL is rejected before it is stored, so it never enters the
        // cache.
        if (video.getVideoUrl().isEmpty()) {
            setLoadStatus(2)
            listener.onLoadFailure(callbackInfo, ErrorCode.emptyOffer())
            return
        }
        OfferRewardVideoRepository.insertVideo(video)
        handleOffer(video, true)
    }

    /**
     * serve is true only for offers fresh from the server, and it adds the preload events to the
     * load events.
     */
    private fun handleOffer(video: RewardVideoEntity, serve: Boolean) {
        val context: Context = RadSdkContainer.getInstance().getContext()
        if (VideoCacheManager.isVideoReady(context,video.getVideoUrl())) {
            setLoadStatus(1)
            listener.onLoadSuccess(callbackInfo, rewardVideoAd)
            EventLogger.logAdEvent("rx_load_rv_success",adUnitId,"${getTemplate().getTemplateId()}",video.getOfferId(),requestId,null)
            if (serve) {
                EventLogger.logAdEvent("rx_pre_load_rv_success",adUnitId,"${getTemplate().getTemplateId()}",video.getOfferId(),requestId,null)
            }
        } else {
            // The callback arrives later, and status stays 3 until it fires. Any failure is
            // reported as videoSourceTimeout, and the message argument is ignored.
            VideoCacheManager.preloadVideo(context,video.getVideoUrl()) { succeed: Boolean, _: String ->
                if (succeed) {
                    setLoadStatus(1)
                    listener.onLoadSuccess(callbackInfo, rewardVideoAd)
                    EventLogger.logAdEvent("rx_load_rv_success",adUnitId,"${getTemplate().getTemplateId()}",video.getOfferId(),requestId,null)
                    if (serve) {
                        EventLogger.logAdEvent("rx_pre_load_rv_success",adUnitId,"${getTemplate().getTemplateId()}",video.getOfferId(),requestId,null)
                    }
                } else {
                    setLoadStatus(2)
                    listener.onLoadFailure(callbackInfo, ErrorCode.videoSourceTimeout())
                    EventLogger.logAdFailure("rx_load_rv_failure",adUnitId,"${getTemplate().getTemplateId()}",video.getOfferId(),requestId,"video source timeout")
                    if (serve) {
                        EventLogger.logAdFailure("rx_pre_load_rv_failure",adUnitId,"${getTemplate().getTemplateId()}",video.getOfferId(),requestId,"video source timeout")
                    }
                }
            }
        }
    }
}
