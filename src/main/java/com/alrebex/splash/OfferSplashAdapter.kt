/*
 * Receives splash ad events for one offer, passes each one first to an optional outside listener,
 * and then logs an analytics event tagged with the offer's unit, template and offer ids and the
 * request id. When the ad shows, it deletes the offer from the repository and sends the impression
 * tracker URLs. On a click it starts a jump through the jump handler and logs each stage of that
 * jump, but sends the click tracker URLs only once per adapter. setOfferSplash and setRequestId
 * must be called before any event arrives, because both fields are lateinit and reading them
 * earlier throws.
 */
package com.alrebex.splash

import ad.util.LogUtil
import ads.orientation.TrackerHub
import app.analytics.EventLogger
import app.offer.repository.OfferSplashRepository
import com.alrebex.ErrorCode as RXError
import com.alrebex.RadSdkContainer
import app.jump.SplashJumpHandler
import app.jump.JumpResult
import app.callback.JumpCallback
import com.alrebex.out.AdInfo as RXAdInfo
import com.alrebex.out.splash.RXSplashEventListener
import offer.OfferSplash
import org.json.JSONArray
import org.json.JSONException

/**
 * 开屏广告自定义事件适配器
 */
class OfferSplashAdapter : RXSplashEventListener {

    /**
     * Set by setOfferSplash and read by every event handler, including the jump callbacks at the
     * moment they fire.
     */
    private lateinit var offerSplash: OfferSplash

    /**
     * 对接方监听器，回调会先转发给它，再执行自身的上报逻辑。
     */
    private var eventListener: RXSplashEventListener? = null

    /**
     * 逐个上报点击通知地址（JSON 数组）中的地址。
     */
    private fun trackClick(offer: OfferSplash) {
        // If noticeUrl is not a valid JSON array, or any element fails to read, the JSONException
        // is swallowed and tracking stops there. URLs earlier in the array have already been sent.
        try {
            val arr = JSONArray(offer.noticeUrl)
            val size = arr.length()
            for (i in 0 until size) {
                val url = arr.getString(i)
                LogUtil.debug("on track click $url")
                TrackerHub.track(url)
            }
        } catch (ignore: JSONException) {
        }
    }

    /**
     * 逐个上报曝光地址（JSON 数组）中的地址。
     */
    private fun trackImpressions(offer: OfferSplash) {
        // Same parsing as trackClick but over impressionUrls; a parse failure sends nothing
        // further and raises no error.
        try {
            val arr = JSONArray(offer.impressionUrls)
            val size = arr.length()
            for (i in 0 until size) {
                val url = arr.getString(i)
                LogUtil.debug("on track impress $url")
                TrackerHub.track(url)
            }
        } catch (ignore: JSONException) {
        }
    }

    /**
     * Forwarding to the listener, the rx_splash_click log and the jump happen on every click. Only
     * the tracker calls and the rx_splash_notice log further down are limited to the first click.
     */
    override fun onClick(adInfo: RXAdInfo) {
        if (eventListener != null) {
            eventListener!!.onClick(adInfo)
        }

        EventLogger.logAdEvent(
            "rx_splash_click", offerSplash.unitId,
            offerSplash.templateId, offerSplash.offerId,
            requestId, mapOf(
                Pair("jump_url", offerSplash.clickUrl),
                Pair("open_type", offerSplash.openType)
            )
        )

        val context = RadSdkContainer.getInstance().getContext()
        val handler = SplashJumpHandler(context, offerSplash.unitId)
        // Each callback logs its own stage event. unique_id is null when either the result or its
        // clickRecord is null.
        handler.jump(offerSplash, object : JumpCallback {
            override fun onStart(result: JumpResult?) {
                LogUtil.debug("click onStart")
            }

            override fun onClickJumpFailure(result: JumpResult?, reason: JumpResult.JumpFailReason?) {
                LogUtil.debug("click onClickJumpFailure")
                val offer = offerSplash
                val uniqueId = result?.clickRecord?.uniqueId
                EventLogger.logAdEvent(
                    "rx_splash_jump_failure", offer.unitId, offer.templateId, offer.offerId,
                    requestId, mapOf(
                        Pair("jump_url", offer.clickUrl),
                        Pair("open_type", offer.openType),
                        Pair("unique_id", uniqueId)
                    )
                )
            }

            override fun onClickJumpSuccess(result: JumpResult?, reason: JumpResult.JumpFailReason?) {
                LogUtil.debug("click onClickJumpSuccess")
                val offer = offerSplash
                val uniqueId = result?.clickRecord?.uniqueId
                EventLogger.logAdEvent(
                    "rx_splash_jump_success", offer.unitId, offer.templateId, offer.offerId,
                    requestId,
                    mapOf(
                        Pair("jump_url", offer.clickUrl),
                        Pair("open_type", offer.openType),
                        Pair("unique_id", uniqueId)
                    )
                )
            }

            override fun onJump2TargetSuccess(
                result: JumpResult?,
                reason: JumpResult.JumpFailReason?
            ) {
                LogUtil.debug("click onJump2TargetSuccess")
                val offer = offerSplash
                val uniqueId = result?.clickRecord?.uniqueId
                EventLogger.logAdEvent(
                    "rx_splash_jump_target_success", offer.unitId, offer.templateId, offer.offerId,
                    requestId,
                    mapOf(
                        Pair("jump_url", offer.clickUrl),
                        Pair("open_type", offer.openType),
                        Pair("unique_id", uniqueId)
                    )
                )
            }

            override fun onJump2TargetFailure(
                result: JumpResult?,
                reason: JumpResult.JumpFailReason?
            ) {
                LogUtil.debug("click onJump2TargetFailure")
                val offer = offerSplash
                val uniqueId = result?.clickRecord?.uniqueId
                EventLogger.logAdEvent(
                    "rx_splash_jump_target_failure", offer.unitId, offer.templateId, offer.offerId,
                    requestId,
                    mapOf<String, Any?>(
                        Pair("jump_url", offer.clickUrl),
                        Pair("open_type", offer.openType),
                        Pair("unique_id", uniqueId)
                    )
                )
            }
        })

        // isNotifiedClick is never reset, so a second click on the same adapter returns here
        // without tracking again.
        if (isNotifiedClick) {
            return
        }

        isNotifiedClick = true

        trackClick(offerSplash)

        EventLogger.logAdEvent(
            "rx_splash_notice", offerSplash.unitId,
            offerSplash.templateId, offerSplash.offerId, requestId,
            mapOf(
                Pair("jump_url", offerSplash.clickUrl), Pair("open_type", offerSplash.openType)
            )
        )
    }

    /**
     * Only forwards to the listener and logs nothing. The two-argument overload adds the dismiss
     * log.
     */
    override fun onDismiss(adInfo: RXAdInfo) {
        if (eventListener != null) {
            eventListener!!.onDismiss(adInfo)
        }
    }

    /**
     * Runs the one-argument onDismiss first, so the listener hears of the dismiss before
     * rx_splash_dismiss is logged with way set to isClick.
     */
    fun onDismiss(adInfo: RXAdInfo, isClick: Boolean) {
        onDismiss(adInfo)

        EventLogger.logAdEvent(
            "rx_splash_dismiss", offerSplash.unitId,
            offerSplash.templateId, offerSplash.offerId, requestId, mutableMapOf<String, Any>(Pair("way", isClick))
        )
    }

    /**
     * The error goes into the log as its toString() text under the key reason.
     */
    override fun onShowFailure(adInfo: RXAdInfo, error: RXError) {
        if (eventListener != null) {
            eventListener!!.onShowFailure(adInfo, error)
        }

        EventLogger.logAdEvent(
            "rx_splash_show_failure", offerSplash.unitId,
            offerSplash.templateId, offerSplash.offerId, requestId,
            mutableMapOf<String, Any>(Pair("reason", error.toString()))
        )
    }

    /**
     * The field still holds the offer after deleteSplash removes it from the repository, so
     * trackImpressions below still reads its impressionUrls.
     */
    override fun onShowSuccess(adInfo: RXAdInfo) {
        if (eventListener != null) eventListener!!.onShowSuccess(adInfo)

        EventLogger.logAdEvent(
            "rx_splash_show_success", offerSplash.unitId,
            offerSplash.templateId, offerSplash.offerId, requestId, null
        )

        // 移除开屏广告信息
        OfferSplashRepository.deleteSplash(offerSplash.offerId, offerSplash.unitId)

        // 曝光上报
        trackImpressions(offerSplash)
    }

    fun setOfferSplash(pOfferSplash: OfferSplash) {
        this.offerSplash = pOfferSplash
    }

    /**
     * Passing null turns off forwarding. Logging and tracking go on either way.
     */
    fun setEventListener(listener: RXSplashEventListener?) {
        eventListener = listener
    }

    /**
     * Attached to every analytics event, including those logged later by the jump callbacks. It
     * must be set before the first event.
     */
    private lateinit var requestId: String

    fun setRequestId(pRequestId: String) {
        this.requestId = pRequestId
    }

    /**
     * Becomes true on the first onClick, after the jump has started, and is never cleared.
     */
    private var isNotifiedClick: Boolean = false
}
