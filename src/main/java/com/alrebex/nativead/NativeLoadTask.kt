/*
 * Loads up to five native ads for one unit, serving them from cached offers when enough are still
 * valid and asking the server for the rest. reload() makes one request id per wanted ad, rejects
 * the call if the SDK is not initialized or a load is running, then sets status 3 with a 10-second
 * timeout. Server replies reach onResponse or onError, and each one counts down pendingCount
 * through checkAllRequestsCompleted. When the count hits zero, the listener gets success if any ad
 * was built, or failure with the collected errors. If onTimeout fires first, it reports instead,
 * and later replies are cached but neither added nor reported.
 */
package com.alrebex.nativead

import app.analytics.EventLogger
import android.content.Context
import com.alrebex.ErrorCode
import com.alrebex.SdkState
import ad.unit.BiddingAdUnit
import offer.OfferNative
import org.json.JSONArray
import org.json.JSONObject
import app.offer.repository.OfferNativeRepository
import com.alrebex.out.AdInfo
import com.alrebex.out.AdSdk
import java.util.concurrent.atomic.AtomicBoolean

// Load status values: 1 = success, 2 = failure, 3 = loading
internal class NativeLoadTask(
    private val context: Context,
    private val unitId: String,
    bidFloor: Double,
    private val loadListener: AdSdk.NativeAdListener
) : BiddingAdUnit(unitId, bidFloor) {

    override fun getAdType(): Int = 42

    /**
     * Server requests of the current load still awaiting a reply; set in reload and lowered once
     * per response or error.
     */
    private var pendingCount = 0
    /**
     * Set by onTimeout and cleared only by a reload outside a running load; while set, replies add
     * no ads and trigger no listener call.
     */
    private val callbackTimeout = AtomicBoolean(false)

    private val adInfo by lazy { AdInfo(unitId) }

    /**
     * Ids of the current load in request order: cache hits take the first indices, server requests
     * the rest.
     */
    private var requestIds = mutableListOf<String>()

    private val nativeAds = mutableListOf<RXNativeView>()

    /**
     * Kept within 1..5 by setRequestNum.
     */
    private var requestNum = 1

    private val errors = mutableListOf<ErrorCode>()

    override fun reload() {
        super.reload()
        // A load in progress keeps its ids, ads and errors; any other call starts without those of
        // an earlier load.
        if (getLoadStatus() != 3) {
            requestIds.clear()
            nativeAds.clear()
            errors.clear()
            callbackTimeout.set(false)
        }

        // Ids are created before the checks below so every failure path has an id to log against.
        repeat(requestNum) {
            val requestId = generateRequestId()
            requestIds.add(requestId)
            EventLogger.logAdEvent(
                "rx_load_native",
                unitId,
                getTemplate().getTemplateId().toString(),
                null,
                requestId,
                null
            )
        }

        // Verify SDK initialization state
        if (!SdkState.isInitialized()) {
            setLoadStatus(2)
            repeat(requestNum) {
                recordError(ErrorCode.sdkNotInitialized(), requestIds[it], false)
            }
            loadListener.onLoadFailure(adInfo, errors)
            return
        }

        // Check if currently loading
        if (getLoadStatus() == 3) {
            // The running load keeps its status, ids and errors: the listener gets one error per
            // request id of this call, and those ids and errors are then taken out again.
            val first = errors.size
            repeat(requestNum) {
                // Indexes the ids this call just appended; with 2 earlier ids and requestNum 3, it
                // uses indices 2, 3 and 4.
                recordError(ErrorCode.requestInProgress(), requestIds[requestIds.size - requestNum + it], false)
            }
            val rejected = errors.subList(first, errors.size)
            loadListener.onLoadFailure(adInfo, rejected.toList())
            rejected.clear()
            // Removing them leaves requestIds matching the running load, so onTimeout logs no
            // timeouts for rejected ids.
            requestIds.subList(requestIds.size - requestNum, requestIds.size).clear()
            return
        }

        // Update loading status and set timeout
        setLoadStatus(3)
        scheduleTimeout(10000L)

        // Attempt to retrieve from cache
        getCachedOffers()?.let { cachedNatives ->
            val validNatives = cachedNatives.filter { it.isCacheValid(unitSetting.cacheTime) }
            // Example: requestNum 3 with 4 valid cached offers takes 3, reports success and sends
            // no server request.
            if (validNatives.size >= requestNum) {
                validNatives.take(requestNum).forEachIndexed { index, native ->
                    EventLogger.logAdEvent(
                        "rx_load_native_success",
                        unitId,
                        getTemplate().getTemplateId().toString(),
                        native.offerId,
                        requestIds[index],
                        mutableMapOf<String, Any>("is_cache" to true)
                    )
                    nativeAds.add(RXNativeView(requestIds[index], native, context))
                }
                cancelTimeout()
                setLoadStatus(1)
                loadListener.onLoadSuccess(adInfo, nativeAds)
                return
            }
           // With too few valid offers, each one fills the next id. For requestNum 3 and 1 valid
           // offer, id 0 comes from cache, pendingCount becomes 2, and ids 1 and 2 go to the
           // server.
           validNatives.forEachIndexed { index, native ->
               EventLogger.logAdEvent(
                   "rx_load_native_success",
                   unitId,
                   getTemplate().getTemplateId().toString(),
                   native.offerId,
                   requestIds[index],
                   mutableMapOf<String, Any>("is_cache" to true)
               )
               nativeAds.add(RXNativeView(requestIds[index], native, context))
           }
            // 如果缓存数量不够，请求差额数量
            pendingCount = requestNum - validNatives.size
            repeat(requestNum - validNatives.size) {
                requestFromServer(requestIds[it + validNatives.size])
            }
        } ?: run {
            // 缓存为空，向服务端请求
            pendingCount = requestNum
            repeat(requestNum) { requestFromServer(requestIds[it]) }
        }

        super.setLoadStatus(3)
    }

    override fun onError(requestId: String, error: ErrorCode) {
        recordError(error, requestId, false)
        checkAllRequestsCompleted()
    }

    override fun onResponse(requestId: String, json: String) {

        // Only the first element of the reply array is read; a reply that is not an array, or is
        // empty, throws here.
        val nativeObject = JSONArray(json)[0] as JSONObject
        // Appending the current time makes repeated loads of the same server offer get different
        // ids.
        val offer = OfferNative(unitId + nativeObject.optString("id") + System.currentTimeMillis()).apply {
            fromJson(nativeObject)
            setUnitId(this@NativeLoadTask.unitId)
            setRequestId(requestId)
        }
        if (offer.isParamsValid()) {
            // Stored even after a timeout, so a later reload can serve it from cache.
            OfferNativeRepository.insertNative(offer)
            EventLogger.logAdEvent(
                "rx_load_native_success",
                unitId,
                getTemplate().getTemplateId().toString(),
                offer.offerId,
                requestId,
                mutableMapOf<String, Any>("is_cache" to false)
            )
            if (!callbackTimeout.get()) {
                nativeAds.add(RXNativeView(requestId, offer, context))
            }
        } else {
            recordError(ErrorCode.invalidOffer(), requestId, false)
        }

        checkAllRequestsCompleted()
    }

    override fun onTimeout() {
        callbackTimeout.set(true)
        requestIds.forEach { requestId ->
            val hasResult = nativeAds.any { it.requestId == requestId }
            if (!hasResult) {
                recordError(ErrorCode.timeout(), requestId, true)
            }
        }

        // Partial results count as success; the errors of unanswered ids are logged but not passed
        // to onLoadSuccess.
        if (nativeAds.size != 0) {
            setLoadStatus(1)
            loadListener.onLoadSuccess(adInfo, nativeAds)
        } else {
            setLoadStatus(2)
            loadListener.onLoadFailure(adInfo, errors)
        }
    }

    private fun getCachedOffers() = OfferNativeRepository.getNativesByUnitId(unitId)

    /**
     * Every error goes into errors, the list handed to onLoadFailure, and is logged under the
     * timeout or failure event.
     */
    private fun recordError(error: ErrorCode, requestId: String, isTimeout: Boolean) {
        errors.add(error)
        if (isTimeout) {
            EventLogger.logAdFailure(
                "rx_load_native_timeout",
                unitId,
                getTemplate().getTemplateId().toString(),
                null,
                requestId,
                error.toString()
            )
        } else {
            EventLogger.logAdFailure(
                "rx_load_native_failure",
                unitId,
                getTemplate().getTemplateId().toString(),
                null,
                requestId,
                error.toString()
            )
        }
    }

    private fun checkAllRequestsCompleted() {
        pendingCount--
        if (pendingCount == 0) {
            cancelTimeout()
            // After a timeout, the listener has already been called, so reaching zero here only
            // cancels the timer.
            if (!callbackTimeout.get()) {
                if (nativeAds.size != 0) {
                    setLoadStatus(1)
                    loadListener.onLoadSuccess(adInfo, nativeAds)
                } else {
                    setLoadStatus(2)
                    loadListener.onLoadFailure(adInfo, errors)
                }
            }
        }
    }

    fun setRequestNum(num: Int = 1): NativeLoadTask {
        // Example: 8 becomes 5, and 0 or a negative value becomes 1.
        requestNum = when {
            num > 5 -> 5
            num < 1 -> 1
            else -> {
                num
            }
        }
        return this
    }

}
