/*
 * Logs an analytics event for every native icon callback, tagged with the unit id, offer id and
 * request id, and passes the show, refresh, reward and close callbacks on to the assigned
 * listener. Jump callbacks are only logged and never forwarded. Each event reads nativeIconInfo
 * when it fires, so updateNativeIconInfo changes what all later events report. Both show success
 * and show failure delete the offer from the repository before the listener is called.
 */
package app.nativeicon

import ad.util.LogUtil
import android.util.Log
import app.analytics.EventLogger
import app.offer.repository.OfferNativeIconRepository
import com.alrebex.ErrorCode
import com.alrebex.out.AdInfo
import com.alrebex.out.nativeicon.RXNativeIconEventListener
import app.jump.JumpResult
import app.callback.JumpCallback

/**
 * Forwards native icon callbacks to the outer listener while recording analytics for each event,
 * including the outcome of click jumps.
 */
internal class NativeIconEventForwarder(
    private val requestId: String,
    private var nativeIconInfo: NativeIconInfo
) : JumpCallback, RXNativeIconEventListener {

    /**
     * While this is null, every callback is still logged but nothing is forwarded.
     */
    var listener: RXNativeIconEventListener? = null

    fun assignListener(pListener: RXNativeIconEventListener) {
        this.listener = pListener
    }

    /**
     * Events logged before this call keep the old unit, offer and URL values; only later events
     * use the new info.
     */
    fun updateNativeIconInfo(pNativeIconInfo: NativeIconInfo) {
        this.nativeIconInfo = pNativeIconInfo
    }

    /**
     * Only logs the event and leaves the listener alone; the show outcome arrives later through
     * onAdShowSuccess or onAdShowFailure.
     */
    fun trackClickToShow() {
        EventLogger.logAdEvent(
            "rx_native_icon_click_to_show",
            nativeIconInfo.unitId,
            "",
            nativeIconInfo.offerId,
            requestId,
            null
        )
    }

    /**
     * Logs nothing, so a jump is first recorded only when one of the success or failure callbacks
     * below runs.
     */
    override fun onStart(pClickableBeanInterface: JumpResult?) {
        // no-op
    }

    /**
     * The jump URL and open type come from the current nativeIconInfo, not from the JumpResult.
     * unique_id is null when the result or its click record is null, and the second argument is
     * not used on success.
     */
    override fun onClickJumpSuccess(pClickableBeanInterface: JumpResult?, jumpResult: JumpResult.JumpFailReason?) {
        LogUtil.debug("click onClickJumpSuccess")
        EventLogger.logAdEvent(
            "rx_native_icon_jump_success",
            nativeIconInfo.unitId,
            "",
            nativeIconInfo.offerId,
            requestId,
            mapOf(
                "jump_url" to nativeIconInfo.clickUrl,
                "open_type" to nativeIconInfo.openType,
                "unique_id" to pClickableBeanInterface?.clickRecord?.uniqueId
            )
        )
    }

    override fun onJump2TargetSuccess(pClickableBeanInterface: JumpResult?, jumpResult: JumpResult.JumpFailReason?) {
        LogUtil.debug("click onJump2TargetSuccess")
        EventLogger.logAdEvent(
            "rx_native_icon_jump_target_success",
            nativeIconInfo.unitId,
            "",
            nativeIconInfo.offerId,
            requestId,
            mapOf(
                "jump_url" to nativeIconInfo.clickUrl,
                "open_type" to nativeIconInfo.openType,
                "unique_id" to pClickableBeanInterface?.clickRecord?.uniqueId
            )
        )
    }

    /**
     * Failure events also record reason from the fail reason's errorMessage. The value is null
     * when no reason is passed, and the entry stays in the map with that null value.
     */
    override fun onClickJumpFailure(pClickableBeanInterface: JumpResult?, jumpResult: JumpResult.JumpFailReason?) {
        LogUtil.debug("click onClickJumpFailure")
        EventLogger.logAdEvent(
            "rx_native_icon_jump_failure",
            nativeIconInfo.unitId,
            "",
            nativeIconInfo.offerId,
            requestId,
            mapOf(
                "jump_url" to nativeIconInfo.clickUrl,
                "open_type" to nativeIconInfo.openType,
                "unique_id" to pClickableBeanInterface?.clickRecord?.uniqueId,
                "reason" to jumpResult?.errorMessage
            )
        )
    }

    /**
     * This is the target step's counterpart of onClickJumpFailure and logs the same fields under
     * its own event name.
     */
    override fun onJump2TargetFailure(pClickableBeanInterface: JumpResult?, jumpResult: JumpResult.JumpFailReason?) {
        LogUtil.debug("click onJump2TargetFailure")
        EventLogger.logAdEvent(
            "rx_native_icon_jump_target_failure",
            nativeIconInfo.unitId,
            "",
            nativeIconInfo.offerId,
            requestId,
            mapOf(
                "jump_url" to nativeIconInfo.clickUrl,
                "open_type" to nativeIconInfo.openType,
                "unique_id" to pClickableBeanInterface?.clickRecord?.uniqueId,
                "reason" to jumpResult?.errorMessage
            )
        )
    }

    override fun onAdShowSuccess(adInfo: AdInfo) {
        EventLogger.logAdEvent(
            "rx_native_icon_click_to_show_success",
            nativeIconInfo.unitId,
            "",
            nativeIconInfo.offerId,
            requestId,
            null
        )
        // Drops the shown offer from the cache and logs whether a row was deleted.
        Log.i("Roulax_SDK", "native icon delete result ${OfferNativeIconRepository.deleteNativeIcon(nativeIconInfo.offerId, nativeIconInfo.unitId)}")
        // The listener runs only after the event is logged and the delete has returned.
        this.listener?.onAdShowSuccess(adInfo)
    }

    override fun onAdShowFailure(adInfo: AdInfo, adError: ErrorCode) {
        EventLogger.logAdEvent(
            "rx_native_icon_click_to_show_failure",
            nativeIconInfo.unitId,
            "",
            nativeIconInfo.offerId,
            requestId,
            mutableMapOf<String, Any?>("reason" to adError.toString())
        )
        // A failed show deletes the offer just as a successful one does, so that offer is not kept
        // in the cache.
        Log.i("Roulax_SDK", "native icon delete result ${OfferNativeIconRepository.deleteNativeIcon(nativeIconInfo.offerId, nativeIconInfo.unitId)}")
        this.listener?.onAdShowFailure(adInfo, adError)
    }

    /**
     * The image URL is passed to the listener unchanged but is not written into the logged event.
     */
    override fun onRefresh(adInfo: AdInfo, imgUrl: String) {
        EventLogger.logAdEvent(
            "rx_native_icon_on_refresh",
            nativeIconInfo.unitId,
            "",
            nativeIconInfo.offerId,
            requestId,
            null
        )
        this.listener?.onRefresh(adInfo, imgUrl)
    }

    override fun onRewarded(adInfo: AdInfo) {
        EventLogger.logAdEvent(
            "rx_native_icon_on_reward",
            nativeIconInfo.unitId,
            "",
            nativeIconInfo.offerId,
            requestId,
            null
        )
        // Forwarding happens after logging, so a listener that throws cannot stop this event from
        // being recorded.
        this.listener?.onRewarded(adInfo)
    }

    override fun onClosed(adInfo: AdInfo) {
        EventLogger.logAdEvent(
            "rx_native_icon_on_close",
            nativeIconInfo.unitId,
            "",
            nativeIconInfo.offerId,
            requestId,
            null
        )
        // Close is logged and forwarded without touching the repository. Deletion happens only on
        // the two show callbacks.
        this.listener?.onClosed(adInfo)
    }
}
