/*
 * Forwards each interstitial screen event to the host in a fixed order: the base handler first,
 * then the listener set through setListener, then, for a close or an error, an update of the offer
 * in the interstitial repository.
 */
package com.alrebex.interstitial

import app.offer.repository.OfferInterstitialRepository
import com.alrebex.ErrorCode
import com.alrebex.elronor.business.BaseVideoEventHandler
import com.alrebex.out.AdInfo
import com.alrebex.out.interstitial.InterstitialAdEventListener
import offer.OfferVideo

/**
 * Hands the interstitial screen's events to the host's listener after the shared handling; a close
 * or error drops the shown offer from the cache.
 */
class InterstitialEventDispatcher(private val adInfo: AdInfo) : BaseVideoEventHandler() {

    /**
     * Stays null until setListener runs; events before then get only the base handling and the
     * repository update.
     */
    private var listener: InterstitialAdEventListener? = null

    fun setListener(listener: InterstitialAdEventListener) {
        this.listener = listener
    }

    override fun onAdShow(offer: OfferVideo?) {
        super.onAdShow(offer)
        listener?.onAdShow(adInfo)
    }

    override fun onAdClick(offer: OfferVideo?, callback: () -> Unit) {
        super.onAdClick(offer, callback)
        listener?.onAdClick(adInfo)
    }

    override fun onAdClose(offer: OfferVideo?) {
        super.onAdClose(offer)
        listener?.onAdClose(adInfo)
        OfferInterstitialRepository.updateOffer(offer)
    }

    override fun onAdError(offer: OfferVideo?, error: ErrorCode) {
        super.onAdError(offer, error)
        // An error reaches the host as a show failure.
        listener?.onAdShowFail(adInfo, error)
        OfferInterstitialRepository.updateOffer(offer)
    }

    override fun isRewardVideo(): Boolean = false
}
