/*
 * Serves a rewarded video ad for one unit id. A stored offer counts as playable only when
 * VideoCacheManager reports its video ready. Construction registers the instance in
 * RewardVideoRegistry and release() removes it. isReady() and show() both run the same readiness
 * check and log the result. show() then either opens the playback activity or sends a not-ready
 * error through the event handler.
 */
package com.alrebex.reward

import android.content.Intent
import ad.unit.SettingAdUnit
import app.analytics.EventLogger
import app.offer.repository.OfferRewardVideoRepository
import com.alrebex.ErrorCode
import com.alrebex.RadSdkContainer
import com.alrebex.elronor.business.VideoCacheManager
import com.alrebex.out.AdInfo
import com.alrebex.out.reward.RewardVideoAd
import com.alrebex.out.reward.RewardVideoEventListener

class RewardVideoAdImpl(
    unitId: String,
    val callbackInfo: AdInfo,
) : SettingAdUnit(unitId), RewardVideoAd {

    /**
     * The one key used for the registry, the offer repository, every logged event and the
     * activity's intent extra.
     */
    private val adUnitId = unitId

    override fun getAdType(): Int {
        return 94
    }

    init {
        // The instance stays registered under its unit id until release() unregisters the same
        // key.
        RewardVideoRegistry.register(unitId, this)
    }

    var alertDesc: String? = null
    val eventHandler: RewardVideoEventHandler = RewardVideoEventHandler(callbackInfo)

    override fun setEventListener(listener: RewardVideoEventListener) {
        eventHandler.setListener(listener)
    }

    override fun isReady(): Boolean {
        // isShow is false here, so a plain readiness query is logged as "rx_rv_isReady" and
        // nothing is shown.
        return checkReady { isReady, requestId, offerId, reason ->
            reportReadyState(isShow = false, offerId, requestId, isReady, reason)
        }
    }

    /**
     * Runs the callback exactly once, synchronously, before returning the same readiness flag.
     * With no stored video, the callback gets false, empty request and offer ids, and the reason
     * "cache ad is null".
     */
    private fun checkReady(callback: (Boolean, String, String, String) -> Unit): Boolean {
        var isReady = false
        var requestId = ""
        var offerId = ""
        var reason = ""
        OfferRewardVideoRepository.getVideo(adUnitId).let { video ->
            requestId = video?.requestId ?: ""
            offerId = video?.offerId ?: ""
            // There are three outcomes. No offer gives false. An offer whose video URL is cached
            // gives true with an empty reason. An offer whose video is not yet cached gives false
            // with "video source not ready".
            if (video == null) {
                reason = "cache ad is null"
            } else if (VideoCacheManager.isVideoReady(
                    RadSdkContainer.getInstance().context,
                    video.videoUrl,
                )
            ) {
                isReady = true
            } else {
                reason = "video source not ready"
            }
        }
        callback(isReady, requestId, offerId, reason)
        return isReady
    }

    override fun setAlertDialogText(text: String) {
        this.alertDesc = text
    }

    override fun release() {
        RewardVideoRegistry.unregister(adUnitId)
    }

    override fun show() {
        // Logging always comes first: "rx_show_rv", then the readiness event with isShow true.
        // Only after that does the code branch to launching the activity or reporting the error.
        checkReady { isReady, requestId, offerId, reason ->
            val tId = "${getTemplate().getTemplateId()}"
            EventLogger.logAdEvent(
                "rx_show_rv",
                adUnitId,
                tId,
                offerId,
                requestId,
                null,
            )
            reportReadyState(isShow = true, offerId, requestId, isReady, reason)
            if (isReady) {
                val context = RadSdkContainer.getInstance().context
                val intent = Intent(context, RXRewardVideoActivity::class.java)
                // Lets startActivity work even when the container context is not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Tells the launched activity which ad unit it is playing.
                intent.putExtra("unit_id", adUnitId)
                context.startActivity(intent)
                EventLogger.logAdEvent(
                    "rx_show_rv_success",
                    adUnitId,
                    tId,
                    offerId,
                    requestId,
                    null,
                )
            } else {
                // The error passes a null offer, so the handler notifies the listener but updates no
                // offer.
                val error = ErrorCode.notReadyError()
                eventHandler.onAdError(null, error)
                EventLogger.logAdFailure(
                    "rx_show_rv_failure",
                    adUnitId,
                    tId,
                    offerId,
                    requestId,
                    reason,
                )
            }
        }
    }

    /**
     * The event name depends on the caller: show() logs "rx_rv_sdk_isReady" and isReady() logs
     * "rx_rv_isReady". The extras always hold isReady and include reason only when it is
     * non-empty, so a ready result sends {isReady=true} alone.
     */
    private fun reportReadyState(isShow: Boolean, offerId: String, requestId: String, isReady: Boolean, reason: String) {
        // 上报事件
        val tId = "${getTemplate().getTemplateId()}"
        val event = if (isShow) {
            "rx_rv_sdk_isReady"
        } else {
            "rx_rv_isReady"
        }
        val extra = HashMap<String, Any>()
        extra["isReady"] = isReady
        if (reason.isNotEmpty()) {
            extra["reason"] = reason
        }
        EventLogger.logAdEvent(
            event,
            adUnitId,
            tId,
            offerId,
            requestId,
            extra
        )
    }
}
