/*
 * Wraps one cached interstitial offer for a unit id and decides whether it can be shown. On
 * construction the wrapper registers itself in InterstitialRegistry, and RXInterstitialActivity
 * later looks it up there. isReady and show both run checkAdReady, which reads the cached offer
 * from OfferInterstitialRepository and logs the result through notifyIsReady. When the offer is
 * ready, show starts RXInterstitialActivity; otherwise it reports an error to wrapperListener.
 */
package com.alrebex.interstitial

import android.content.Intent
import app.analytics.EventLogger
import com.alrebex.out.interstitial.InterstitialAd
import com.alrebex.out.interstitial.InterstitialAdEventListener
import com.alrebex.ErrorCode
import com.alrebex.RadSdkContainer
import com.alrebex.elronor.business.VideoCacheManager
import com.alrebex.out.AdInfo
import ads.orientation.OrientationUtils
import app.offer.repository.OfferInterstitialRepository
import ad.unit.SettingAdUnit

class InterstitialAdWrapper(
    private val unitId: String, val callbackInfo: AdInfo
) : SettingAdUnit(unitId), InterstitialAd {

    override fun getAdType(): Int {
        return 287
    }

    init {
        // Registering at construction lets RXInterstitialActivity fetch this wrapper by unit id;
        // release removes the entry.
        InterstitialRegistry.register(unitId, this)
    }

    /**
     * Holds the app's listener and is handed to the activity as its PlayerEventListener, so show,
     * click and error callbacks pass through it.
     */
    val wrapperListener = InterstitialEventDispatcher(callbackInfo)

    override fun setEventListener(listener: InterstitialAdEventListener) {
        wrapperListener.setListener(listener)
    }

    override fun isReady(): Boolean {
        // Logs under the non-show event name and returns the same boolean that checkAdReady
        // computed.
        return checkAdReady { ready, requestId, offerId, reason ->
            notifyIsReady(/* isShow = */ false, offerId, requestId, ready, reason)
        }
    }

    override fun release() {
        InterstitialRegistry.unregister(unitId)
    }

    override fun show() {
        checkAdReady { ready, requestId, offerId, reason ->
            val type = getTemplate().getTemplateId().toString()
            EventLogger.logAdEvent("rx_show_inter", unitId, type, offerId, requestId, null)
            notifyIsReady(/* isShow = */ true, offerId, requestId, ready, reason)
            if (ready) {
                val context = RadSdkContainer.getInstance().context
                val intent = Intent(context, RXInterstitialActivity::class.java)
                // NEW_TASK lets startActivity work when the container's context is not an
                // Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // The activity gets only the unit id and reloads the cached offer from the
                // repository with it.
                intent.putExtra("unit_id", unitId)
                context.startActivity(intent)
                // Success is logged once the start request is issued; the actual display is
                // reported later by the activity through onAdShow.
                EventLogger.logAdEvent("rx_show_inter_success", unitId, type, offerId, requestId, null)
            } else {
                // The listener gets a show failure with no offer attached; the reason text goes
                // only to the log.
                wrapperListener.onAdError(null, ErrorCode.showFailed())
                EventLogger.logAdFailure("rx_show_inter_failure", unitId, type, offerId, requestId, reason)
            }
        }
    }

    private fun notifyIsReady(
        isShow: Boolean,
        offerId: String,
        requestId: String,
        isReady: Boolean,
        reason: String
    ) {
        val eventName = if (isShow) "rx_inter_sdk_isReady" else "rx_inter_isReady"
        val params = hashMapOf<String, Any>(
            "isReady" to isReady
        )
        // An empty reason means the ad was ready, so the key is omitted; for example, ready=false
        // with "image null" logs both keys.
        if (reason.isNotEmpty()) {
            params["reason"] = reason
        }
        EventLogger.logAdEvent(eventName, unitId, getTemplate().getTemplateId().toString(), offerId, requestId, params)
    }

    // Checks whether the cached offer can be shown and passes the result with its ids and reason to the callback.
    private fun checkAdReady(callback: (ready: Boolean, requestId: String, offerId: String, reason: String) -> Unit): Boolean {
        var requestId = ""
        var offerId = ""
        var ready = false
        var reason = ""
        // With no cached offer, offerId and requestId stay empty strings.
        OfferInterstitialRepository.getInterstitial(unitId)?.apply {
            offerId = this.offerId
            requestId = this.requestId
            // On a template match, readiness depends on the video being cached; otherwise a
            // non-empty image URL is enough.
            if (OrientationUtils.isTemplate(getTemplate().getTemplateId(), getImageUrl())) {
                ready = VideoCacheManager.isVideoReady(RadSdkContainer.getInstance().context, getVideoUrl())
                if (!ready) {
                    reason = "video source not ready"
                }
            } else {
                if (getImageUrl().isEmpty()) {
                    reason = "image null"
                } else {
                    ready = true
                }
            }
        } ?: kotlin.run {
            // Runs only when the repository returns null, because apply returns its non-null
            // receiver.
            reason = "cache ad is null"
        }
        // The callback runs synchronously before the return, so show finishes its logging and
        // launch inside this call.
        callback(ready, requestId, offerId, reason)
        return ready
    }
}
