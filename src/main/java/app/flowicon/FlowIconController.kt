/*
 * Acts as the flow icon's lifecycle, touch and view-state listener. Each ad callback is first
 * forwarded to the optional eventListener, then drives the two engines, and then logs an analytics
 * event tagged with the offer's unit and offer ids, templateId and requestId. The half-hidden
 * engine is started on create, show, click, attach and window visibility changes, and paused on
 * hide and on the first touch. The refresh engine is restarted on detach and asked to refresh
 * after click jumps. onDismiss releases and drops both engines, and impression and click URLs
 * parsed from the offer go to TrackerHub.
 */
package app.flowicon

import ad.util.LogUtil
import ads.orientation.TrackerHub
import com.alrebex.out.AdInfo
import android.view.MotionEvent
import android.view.View
import app.analytics.EventLogger
import com.alrebex.ErrorCode
import com.alrebex.RadSdkContainer
import flowicon.engine.HalfHiddenEngine
import flowicon.engine.RefreshEngine
import flowicon.event.FlowIconEventListener
import flowicon.touch.TouchListener
import flowicon.touch.ViewStateListener
import offer.OfferFlowIcon
import app.callback.JumpCallback
import app.jump.JumpResult
import app.jump.JumpResult.JumpFailReason
import app.jump.SplashJumpHandler
import org.json.JSONArray
import org.json.JSONException

class FlowIconController(var requestId: String? = null, var offerFlowIcon: OfferFlowIcon? = null, var eventListener: FlowIconEventListener? = null) : TouchListener,
    ViewStateListener, FlowIconEventListener {
    /**
     * Null until setHalfHiddenEngine is called and again after onDismiss; while null, every ?.
     * call on it does nothing.
     */
    private var halfHiddenEngine: HalfHiddenEngine? = null

    /**
     * Follows the same lifecycle as halfHiddenEngine: it is optional, and onDismiss releases and
     * clears it.
     */
    private var refreshEngine: RefreshEngine? = null

    /**
     * True after the first touch since the view was attached, so onTouch pauses the half-hidden
     * engine only once until onViewAttached clears it.
     */
    private var isDrag = false

    /**
     * Sent as the template field of every analytics event and stays "0" unless a caller assigns
     * another value.
     */
    var templateId: String = "0"

    fun setHalfHiddenEngine(halfHiddenEngine: HalfHiddenEngine) {
        this.halfHiddenEngine = halfHiddenEngine
    }

    fun setRefreshEngine(refreshEngine: RefreshEngine) {
        this.refreshEngine = refreshEngine
    }

    override fun onCreated(adInfo: AdInfo) {
        eventListener?.onCreated(adInfo)
        halfHiddenEngine?.start()
        // offerFlowIcon must be non-null here, or !! throws NullPointerException after the
        // listener and engine have already run, and no created event is logged.
        trackImpress(offerFlowIcon!!)
        EventLogger.logAdEvent("rx_flow_created_cb", offerFlowIcon?.unitId,templateId, offerFlowIcon?.offerId, requestId,null)
    }

    override fun onCreateError(adInfo: AdInfo, error: ErrorCode) {
        eventListener?.onCreateError(adInfo, error)
        val param = mutableMapOf<String, Any>()
        // The error code's string form is the only extra field of this event, and onShowFailure
        // builds the same map.
        param["reason"] = error.toString()
        EventLogger.logAdEvent("rx_flow_created_error", offerFlowIcon?.unitId,templateId, offerFlowIcon?.offerId, requestId, param)
    }

    override fun onShow(adInfo: AdInfo) {
        eventListener?.onShow(adInfo)
        halfHiddenEngine?.start()
        EventLogger.logAdEvent("rx_flow_show_cb", offerFlowIcon?.unitId,templateId, offerFlowIcon?.offerId, requestId,null)
    }

    override fun onShowFailure(adInfo: AdInfo, error: ErrorCode) {
        eventListener?.onShowFailure(adInfo, error)
        val param = mutableMapOf<String, Any>()
        param["reason"] = error.toString()
        EventLogger.logAdEvent("rx_flow_show_failure", offerFlowIcon?.unitId,templateId, offerFlowIcon?.offerId, requestId, param)
    }

    override fun onHide(adInfo: AdInfo) {
        eventListener?.onHide(adInfo)
        halfHiddenEngine?.pause()
        EventLogger.logAdEvent("rx_flow_hide_cb", offerFlowIcon?.unitId,templateId, offerFlowIcon?.offerId, requestId,null)
    }

    override fun onDismiss(adInfo: AdInfo) {
        eventListener?.onDismiss(adInfo)
        halfHiddenEngine?.pause()
        // The engine is paused, then released, then dropped, so later callbacks such as onClick or
        // onDetached cannot restart a released engine.
        halfHiddenEngine?.release()
        halfHiddenEngine = null

        refreshEngine?.pause()
        refreshEngine?.release()
        refreshEngine = null

        EventLogger.logAdEvent("rx_flow_dismiss_cb", offerFlowIcon?.unitId,templateId, offerFlowIcon?.offerId, requestId,null)
    }

    override fun onClick(adInfo: AdInfo) {
        // Starts the click-through jump with the SDK's shared context before the listener is
        // notified; of the jump callbacks, only the two click results do more than log.
        SplashJumpHandler(RadSdkContainer.getInstance().getContext(), offerFlowIcon?.unitId)
            .jump(offerFlowIcon, object : JumpCallback {
                override fun onStart(jumpResult: JumpResult?) {
                    LogUtil.debug(
                        "click onStart"
                    )
                }

                override fun onClickJumpFailure(
                    jumpResult: JumpResult?,
                    jumpFailReason: JumpFailReason?
                ) {
                    LogUtil.debug(
                        "click onClickJumpFailure"
                    )
                    // A refresh is requested after a failed click jump as well as a successful
                    // one, while the target-level jump results trigger none.
                    refreshEngine?.refreshAfter(500)
                }

                override fun onClickJumpSuccess(
                    jumpResult: JumpResult?,
                    jumpFailReason: JumpFailReason?
                ) {
                    LogUtil.debug(
                        "click onClickJumpSuccess"
                    )
                    refreshEngine?.refreshAfter(500)
                }

                override fun onJump2TargetSuccess(
                    jumpResult: JumpResult?,
                    jumpFailReason: JumpFailReason?
                ) {
                    LogUtil.debug(
                        "click onJump2TargetSuccess"
                    )
                }

                override fun onJump2TargetFailure(
                    jumpResult: JumpResult?,
                    jumpFailReason: JumpFailReason?
                ) {
                    LogUtil.debug(
                        "click onJump2TargetFailure"
                    )
                }
            })
        eventListener?.onClick(adInfo)
        halfHiddenEngine?.start()
        // The same non-null precondition applies as in onCreated, and click URLs are sent only
        // after the listener and engine calls.
        trackClick(offerFlowIcon!!)
        EventLogger.logAdEvent("rx_flow_click_cb", offerFlowIcon?.unitId,templateId, offerFlowIcon?.offerId, requestId, null)
    }

    // Reports every impression tracking URL held as a JSON array in the offer.
    private fun trackImpress(offer: OfferFlowIcon) {
        try {
            // If parsing throws JSONException, the catch below ends tracking silently and no URL
            // from this offer is sent.
            val impressUrls = JSONArray(offer.impressionUrls)
            for (i in 0 until impressUrls.length()) {
                val urlStr = impressUrls.getString(i)
                LogUtil.debug("on track impress $urlStr")
                TrackerHub.track(urlStr)
            }
        } catch (ignore: JSONException) {
        }
    }

    // Reports every click tracking URL held as a JSON array in the offer.
    private fun trackClick(offer: OfferFlowIcon) {
        try {
            // Click URLs are read from the offer's noticeUrl field and parsed the same way as
            // impression URLs.
            val clickUrls = JSONArray(offer.noticeUrl)
            for (i in 0 until clickUrls.length()) {
                val urlStr = clickUrls.getString(i)
                LogUtil.debug("on track click $urlStr")
                TrackerHub.track(urlStr)
            }
        } catch (ignore: JSONException) {
        }
    }

    override fun onViewAttached(view: View) {
        // Each attach starts a new drag cycle so that the next touch can pause the engine again.
        isDrag = false
        halfHiddenEngine?.start()
    }

    override fun onTouch(view: View, event: MotionEvent) {
        // Every touch event after the first returns here until the next attach, so the engine is
        // paused only once per attach.
        if (isDrag) return
        isDrag = true
        halfHiddenEngine?.pause()
    }

    // The icon is shown again: report it as a new show and restart the engines.
    override fun onDetached() {
        // Builds a new AdInfo from the unit id alone and requires offerFlowIcon to be non-null.
        eventListener?.onShow(AdInfo(offerFlowIcon!!.unitId))
        halfHiddenEngine?.start()
        // Unlike onShow, this path also restarts the refresh engine and sends the impression URLs
        // again.
        refreshEngine?.start()
        trackImpress(offerFlowIcon!!)
    }

    override fun onWindowVisibility(visibility: Int) {
        // Any visibility value restarts the half-hidden engine, because the argument is never
        // checked.
        halfHiddenEngine?.start()
    }
}
