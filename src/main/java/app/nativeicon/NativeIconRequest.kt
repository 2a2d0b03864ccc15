package app.nativeicon

import ad.unit.BiddingAdUnit
import app.analytics.EventLogger
import app.offer.repository.OfferNativeIconRepository
import com.alrebex.ErrorCode
import com.alrebex.SdkState
import com.alrebex.out.AdInfo
import com.alrebex.out.AdSdk
import offer.OfferNativeIcon
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Loads a native icon ad, serving a still valid cached offer when there is one, and reports
 * the outcome to the load listener.
 */
class NativeIconRequest constructor(
    private val unitId: String,
    bidFloor: Double,
    private val loadListener: AdSdk.NativeIconAdListener
) : BiddingAdUnit(unitId, bidFloor) {

    override fun getAdType() = 4


    /**
     * Set in reload only when a load starts or is refused for no init; the success paths read it
     * with !!.
     */
    private var requestId: String? = null

    private val adInfo: AdInfo by lazy { AdInfo(unitId) }

    // Once a load has timed out, later results are no longer reported
    private val callbackTimedOut = AtomicBoolean(false)

    /**
     * A cached icon counts only while it is still valid for the unit's configured cache time;
     * otherwise a network request is made.
     */
    private fun findCachedOffer(): OfferNativeIcon? =
        OfferNativeIconRepository.getNativeIconByUnitId(unitId)
            ?.takeIf { it.isCacheValid(unitSetting.cacheTime) }

    /**
     * An offer that fails isParamsValid is reported as no fill and is never stored.
     */
    override fun onResponse(what: String, json: String) {
        val offer = OfferNativeIcon.parseFromJson(unitId, json)
        if (!offer.isParamsValid()) {
            handleFailure(ErrorCode.noFill(), false)
            return
        }
        // The offer is stored even when the load already timed out, so a later reload can serve it
        // from the cache.
        OfferNativeIconRepository.insertNativeIcon(offer)
        // Past a timeout the success is neither logged nor reported, though the offer is already
        // cached.
        if (callbackTimedOut.get()) return
        EventLogger.logAdEvent(
            "rx_load_native_icon_success",
            unitId,
            "",
            offer.offerId,
            requestId,
            mutableMapOf<String, Any?>("is_cache" to false)
        )
        cancelTimeout()
        // The !! assumes fromOffer succeeds for any offer that passed isParamsValid.
        val nativeIconInfo = NativeIconInfo.fromOffer(offer)!!
        // requestId was set in reload before the request was dispatched, so the !! holds on this
        // path. The status is set first, so a load asked for from the listener is not refused as
        // in progress.
        super.setLoadStatus(1)
        loadListener.onLoadSuccess(adInfo, NativeIconAd(requestId!!, nativeIconInfo))
    }

    /**
     * Network errors take the same path as an invalid offer, so status 2 is set either way.
     */
    override fun onError(what: String, error: ErrorCode) {
        handleFailure(error, false)
    }

    /**
     * Reported once as ErrorCode.timeout(); handleFailure mutes the load after it.
     */
    override fun onTimeout() {
        handleFailure(ErrorCode.timeout(), true)
    }

    /**
     * Status 2 is set before the timeout check, so a late error after a timeout still marks the
     * load failed but is not reported again.
     */
    private fun handleFailure(error: ErrorCode, isTimeOut: Boolean) {
        // Cancelled first, so a failure that arrives before the timer cannot be followed by a
        // timeout report.
        cancelTimeout()
        setLoadStatus(2)
        if (callbackTimedOut.get()) return
        // Only the first timeout sets the flag, which mutes every later success and failure
        // callback of that load.
        if (isTimeOut) {
            callbackTimedOut.set(true)
            EventLogger.logAdEvent(
                "rx_load_native_icon_timeout",
                unitId,
                "",
                null,
                requestId,
                null
            )
        } else {
            EventLogger.logAdEvent(
                "rx_load_native_icon_failure",
                unitId,
                "",
                null,
                requestId,
                mutableMapOf<String, Any?>("reason" to error.toString())
            )
        }
        // Reached for the first timeout, or for any error while no timeout has happened.
        loadListener.onLoadFailure(adInfo, error)
    }

    override fun reload() {
        super.reload()

        // A new request id is created before the checks, so rejected loads are also logged under
        // their own id; it becomes the loader's id once the load starts, so a load in progress
        // keeps its own.
        val newRequestId = generateRequestId()
        EventLogger.logAdEvent(
            "rx_load_native_icon",
            unitId,
            "",
            null,
            newRequestId,
            null
        )

        // requestId is set here as well, so the failure log carries the new id.
        if (!SdkState.isInitialized()) {
            requestId = newRequestId
            handleFailure(ErrorCode.sdkNotInitialized(), false)
            return
        }
        // Status 3 means a load is running; a second reload during it fails at once instead of
        // starting another request, and leaves the running load's timeout and status alone.
        if (getLoadStatus() == 3) {
            EventLogger.logAdEvent(
                "rx_load_native_icon_failure",
                unitId,
                "",
                null,
                newRequestId,
                mutableMapOf<String, Any?>("reason" to ErrorCode.requestInProgress().toString())
            )
            // Only this caller hears the refusal; the running load keeps its own requestId and
            // listener path.
            loadListener.onLoadFailure(adInfo, ErrorCode.requestInProgress())
            return
        }
        requestId = newRequestId
        // A new load reports again after an earlier one timed out.
        callbackTimedOut.set(false)
        // The timer is armed before the cache lookup, so even a cache hit is covered until
        // cancelTimeout below.
        scheduleTimeout(5000L)
        setLoadStatus(3)
        // A cache hit reports success and never contacts the network.
        val cached = findCachedOffer()
        if (cached != null) {
            // The same guard as onResponse: after a timeout a cache hit is not reported.
            if (callbackTimedOut.get()) return
            EventLogger.logAdEvent(
                "rx_load_native_icon_success",
                unitId,
                "",
                cached.offerId,
                requestId,
                mutableMapOf<String, Any?>("is_cache" to true)
            )
            cancelTimeout()
            // Offers stored by onResponse passed isParamsValid first; the !! relies on that for
            // cached ones too.
            val nativeIconInfo = NativeIconInfo.fromOffer(cached)!!
            setLoadStatus(1)
            loadListener.onLoadSuccess(adInfo, NativeIconAd(requestId!!, nativeIconInfo))
            return
        }
        // On a cache miss the outcome arrives later through onResponse, onError or onTimeout.
        requestFromServer()
    }
}
