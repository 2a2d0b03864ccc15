/*
 * Reports full-screen ad events for both formats. Each event is logged under either the
 * rewarded-video or the interstitial name, chosen by isRewardVideo, with the unit, template, offer
 * and request ids read from the offer. A show also fires the impression URLs. A click logs the
 * click, starts a jump whose callbacks log each result, fires the notice URLs, logs the notice and
 * runs the caller's callback. onAdReward does nothing here, and failures go through logAdFailure
 * with the error message.
 */
package com.alrebex.elronor.business

import ads.orientation.TrackerHub
import app.analytics.EventLogger
import app.callback.JumpCallback
import app.constants.EventNames
import app.jump.JumpResult
import app.jump.SplashJumpHandler
import com.alrebex.ErrorCode
import com.alrebex.RadSdkContainer
import offer.OfferVideo

/**
 * The shared part of the interstitial and rewarded-video event handlers: logs each event under the
 * format's names, fires impression URLs on show, and on click runs the jump and fires the notice URLs.
 */
open class BaseVideoEventHandler : PlayerEventListener {

    /**
     * Subclasses return true to switch every event name to the rewarded-video variant.
     */
    open fun isRewardVideo(): Boolean = false

    protected fun reportEvent(key: String, offer: OfferVideo?) {
        // When the offer is null, the unit is logged as an empty string and the other ids as null.
        EventLogger.logAdEvent(key, offer?.unitId ?: "", offer?.templateId, offer?.offerId, offer?.requestId, null)
    }

    override fun onAdShow(offer: OfferVideo?) {
        reportEvent(if (isRewardVideo()) EventNames.EVENT_RV_SHOW_SUCCESS else EventNames.EVENT_INTER_SHOW_SUCCESS, offer)
        TrackerHub.trackAll(offer?.impressionUrls)
    }

    override fun onAdClick(offer: OfferVideo?, callback: () -> Unit) {
        // Read once and captured, so the jump callbacks that arrive later log under the same
        // format.
        val rv = isRewardVideo()
        reportEvent(if (rv) EventNames.EVENT_RV_CLICK else EventNames.EVENT_INTER_CLICK, offer)
        SplashJumpHandler(RadSdkContainer.getInstance().getContext(), offer?.unitId).jump(offer, object : JumpCallback {
            override fun onStart(jumpResult: JumpResult?) {}

            override fun onClickJumpSuccess(jumpResult: JumpResult?, jumpFailReason: JumpResult.JumpFailReason?) {
                reportEvent(if (rv) EventNames.EVENT_RV_JUMP_SUCCESS else EventNames.EVENT_INTER_JUMP_SUCCESS, offer)
            }

            override fun onClickJumpFailure(jumpResult: JumpResult?, jumpFailReason: JumpResult.JumpFailReason?) {
                reportEvent(if (rv) EventNames.EVENT_RV_JUMP_FAILURE else EventNames.EVENT_INTER_JUMP_FAILURE, offer)
            }

            override fun onJump2TargetSuccess(jumpResult: JumpResult?, jumpFailReason: JumpResult.JumpFailReason?) {
                reportEvent(if (rv) EventNames.EVENT_RV_JUMP_TARGET_SUCCESS else EventNames.EVENT_INTER_JUMP_TARGET_SUCCESS, offer)
            }

            override fun onJump2TargetFailure(jumpResult: JumpResult?, jumpFailReason: JumpResult.JumpFailReason?) {
                reportEvent(if (rv) EventNames.EVENT_RV_JUMP_TARGET_FAILURE else EventNames.EVENT_INTER_JUMP_TARGET_FAILURE, offer)
            }
        })
        // The notice URLs fire once the jump has started, not after its result.
        TrackerHub.trackAll(offer?.noticeUrl)
        reportEvent(if (rv) EventNames.EVENT_RV_NOTICE else EventNames.EVENT_INTER_NOTICE, offer)
        // The caller's callback runs last, after all reporting; its default from the interface
        // does nothing.
        callback()
    }

    override fun onAdClose(offer: OfferVideo?) {
        reportEvent(if (isRewardVideo()) EventNames.EVENT_RV_CLOSE else EventNames.EVENT_INTER_CLOSE, offer)
    }

    /**
     * A reward is not logged here; subclasses that need it override this method.
     */
    override fun onAdReward() {}

    /**
     * Show failures are logged with the error's message, which ErrorCode keeps non-null.
     */
    override fun onAdError(offer: OfferVideo?, error: ErrorCode) {
        EventLogger.logAdFailure(
            if (isRewardVideo()) EventNames.EVENT_RV_SHOW_FAILURE else EventNames.EVENT_INTER_SHOW_FAILURE,
            offer?.unitId ?: "", offer?.templateId, offer?.offerId, offer?.requestId, error.msg
        )
    }
}
