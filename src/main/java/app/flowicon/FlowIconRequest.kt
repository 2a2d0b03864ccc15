/*
 * Each execute call takes a fresh request id and logs the load or refresh event. It then checks
 * that the SDK is initialised and that no load is already running, and marks the unit busy with
 * status 3. A cached offer is delivered directly; otherwise the bidding base's server request ends
 * in onResponse or onError. deliver sets status 1 and onError sets status 2, and each logs its
 * outcome under the same request id before calling the listener.
 */
package app.flowicon

import ad.unit.BiddingAdUnit
import app.analytics.EventLogger
import app.cache2.CacheDatabase
import app.util.ThreadUtils
import com.alrebex.ErrorCode
import com.alrebex.RadSdkContainer
import com.alrebex.SdkState
import com.alrebex.out.AdInfo
import com.alrebex.out.AdSdk
import flowicon.FlowIconAd
import flowicon.engine.HalfHiddenEngine
import flowicon.engine.RefreshEngine
import offer.OfferFlowIcon

/**
 * Loads a flow icon: a cached offer of the unit that is still valid and not clicked, else a bid.
 * A new load makes the ad with its controller and engines; a refresh (refreshed set) swaps the
 * offer into that ad on the main thread.
 */
class FlowIconRequest(
    private val unitId: String,
    bidFloor: Double,
    private val listener: AdSdk.FlowIconAdListener,
    private val refreshed: FlowIconAd? = null
) : BiddingAdUnit(unitId, bidFloor) {

    private val adInfo = AdInfo(unitId)
    private var requestId = ""
    /**
     * Prefix of the event names: the success and failure events append to it, for example
     * rx_flow_refresh_success when a refresh succeeds.
     */
    private val event = if (refreshed == null) "rx_flow_load" else "rx_flow_refresh"

    // The icon's setting row: the native icon's ad type.
    override fun getAdType() = 4

    fun execute() {
        reload()
        requestId = generateRequestId()
        EventLogger.logAdEvent(event, unitId, "", "", requestId, null)
        if (!SdkState.isInitialized()) {
            // Failing through onError also sets status 2 and logs the failure event.
            onError("", ErrorCode.sdkNotInitialized())
            return
        }
        // Status 3 means a load is running, so a second execute fails at once without touching the
        // status, and the running load still finishes.
        if (getLoadStatus() == 3) {
            listener.onLoadFailure(adInfo, ErrorCode.requestInProgress())
            return
        }
        setLoadStatus(3)
        val cached = CacheDatabase.database.flowIconDao().getEffectiveOfferByUnitId(unitSetting, unitId)
        if (cached != null) deliver(cached) else requestFromServer()
    }

    override fun onResponse(what: String, json: String) {
        val offer = OfferFlowIcon.build(unitId, json)
        if (offer == null) {
            onError(what, ErrorCode.invalidOffer())
            return
        }
        offer.requestId = requestId
        // The offer delivered is the one addOfferAndGet returns, not the one just parsed.
        deliver(CacheDatabase.database.flowIconDao().addOfferAndGet(offer))
    }

    override fun onError(what: String, error: ErrorCode) {
        setLoadStatus(2)
        EventLogger.logAdFailure(event + "_failure", unitId, "", "", requestId, error.msg)
        listener.onLoadFailure(adInfo, error)
    }

    private fun deliver(offer: OfferFlowIcon) {
        setLoadStatus(1)
        EventLogger.logAdEvent(event + "_success", unitId, "", offer.offerId, requestId, null)
        val ad = refreshed
        if (ad != null) {
            // The swap is posted to run later, so onLoadSuccess can reach the listener before the
            // refreshed ad shows the new offer.
            ThreadUtils.post { ad.refresh(requestId, offer) }
            listener.onLoadSuccess(adInfo, ad)
            return
        }
        val controller = FlowIconController(requestId, offer)
        val newAd = FlowIconAd(RadSdkContainer.getInstance().getContext(), adInfo, offer, controller)
        // The engines are attached after the ad is built, because the ad already takes the
        // controller in its constructor.
        controller.setHalfHiddenEngine(HalfHiddenEngine(unitId, newAd))
        controller.setRefreshEngine(RefreshEngine(unitId, newAd))
        listener.onLoadSuccess(adInfo, newAd)
    }
}
