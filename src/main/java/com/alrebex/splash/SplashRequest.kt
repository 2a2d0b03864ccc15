/*
 * Runs a single splash load for one unit and resolves it once. load checks the SDK state and
 * whether a load is already running. It then marks the unit busy, starts the timeout, and takes
 * the cached offer or bids for one. A bid response is parsed, cached and prepared like a cached
 * offer. Success, failure and timeout race through the finished flag, and only the first to set it
 * reaches the listener.
 */
package com.alrebex.splash

import android.graphics.drawable.Drawable
import ad.unit.BiddingAdUnit
import app.analytics.EventLogger
import app.constants.EventNames
import app.offer.repository.OfferSplashRepository
import com.alrebex.ErrorCode
import com.alrebex.RadSdkContainer
import com.alrebex.SdkState
import com.alrebex.out.AdInfo
import com.alrebex.out.AdSdk.SplashAdListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import offer.OfferSplash
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One splash load: the unit's cached offer if still valid, else a bid; the offer's image is loaded
 * before success. The listener hears exactly one of success, failure or timeout (timeout in ms).
 */
class SplashRequest(
    private val unitId: String,
    private val timeout: Int,
    bidFloor: Double,
    private val listener: SplashAdListener
) : BiddingAdUnit(unitId, bidFloor) {

    private val adInfo = AdInfo(unitId)
    private val requestId = generateRequestId()
    /**
     * Set by whichever of success, fail or onTimeout gets there first; the others then do nothing.
     */
    private val finished = AtomicBoolean(false)

    override fun getAdType(): Int = 94

    fun load() {
        reload()
        log(EventNames.EVENT_LOAD_SPLASH, "")
        // Neither check touches the unit's status or timeout, which a running load may hold.
        if (!SdkState.isInitialized()) {
            // These early failures skip fail, so they leave finished unset.
            report(ErrorCode.sdkNotInitialized(), "")
            return
        }
        if (getLoadStatus() == 3) {
            report(ErrorCode.requestInProgress(), "")
            return
        }
        // The status is set before the timeout and the fetch, so from this point a second load
        // sees 3 and reports requestInProgress.
        setLoadStatus(3)
        scheduleTimeout(timeout.toLong())
        val cached = OfferSplashRepository.findSplash(unitSetting, unitId)
        if (cached != null) {
            prepare(cached)
        } else {
            requestFromServer(requestId)
        }
    }

    override fun onResponse(what: String, json: String) {
        val offer = OfferSplash.build(unitId, json)
        if (offer == null) {
            fail(ErrorCode.invalidOffer(), "")
            return
        }
        // The parsed offer is tagged with this request's id and cached before its image is loaded.
        // A later image failure goes through fail, which does not remove it.
        offer.requestId = requestId
        OfferSplashRepository.insertSplash(offer)
        prepare(offer)
    }

    override fun onError(what: String, error: ErrorCode) {
        fail(error, "")
    }

    override fun onTimeout() {
        // Unlike success and failure, this path does not call setLoadStatus or cancelTimeout
        // itself.
        super.onTimeout()
        if (finished.compareAndSet(false, true)) {
            EventLogger.logAdFailure(EventNames.EVENT_LOAD_SPLASH_TIMEOUT, unitId, getTemplate().getTemplateId().toString(), "", requestId, "timeout")
            listener.onLoadTimeout(adInfo)
        }
    }

    /** Loads the offer's image into Glide's cache, then hands the splash ad to the listener. */
    private fun prepare(offer: OfferSplash) {
        val adapter = OfferSplashAdapter()
        adapter.setOfferSplash(offer)
        adapter.setRequestId(requestId)
        val ad = RXSplashAd(offer, adapter)
        // Preloading uses the SDK container's context because a load is given no activity.
        Glide.with(RadSdkContainer.getInstance().getContext()).load(offer.getPreloadImageUrl())
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    fail(ErrorCode.imageLoadFailed(), offer.offerId)
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // imageReady is set before the finished check, so it turns true even when the
                    // timeout has already won. That ad then reaches no listener.
                    ad.imageReady = true
                    // Example: with a 3000 ms timeout and the image ready at 3500 ms, onTimeout
                    // sets finished first and the listener hears onLoadTimeout, so this callback
                    // skips success.
                    if (finished.compareAndSet(false, true)) {
                        cancelTimeout()
                        setLoadStatus(1)
                        log(EventNames.EVENT_LOAD_SPLASH_SUCCESS, offer.offerId)
                        listener.onLoadSuccess(adInfo, ad)
                    }
                    return false
                }
            }).preload()
    }

    private fun fail(error: ErrorCode, offerId: String) {
        if (!finished.compareAndSet(false, true)) return
        cancelTimeout()
        setLoadStatus(2)
        report(error, offerId)
    }

    private fun report(error: ErrorCode, offerId: String) {
        EventLogger.logAdFailure(EventNames.EVENT_LOAD_SPLASH_FAILURE, unitId, getTemplate().getTemplateId().toString(), offerId, requestId, error.msg)
        listener.onLoadFailure(adInfo, error)
    }

    private fun log(key: String, offerId: String) {
        EventLogger.logAdEvent(key, unitId, getTemplate().getTemplateId().toString(), offerId, requestId, null)
    }
}
