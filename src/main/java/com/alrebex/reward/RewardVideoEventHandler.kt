/*
 * Passes base video events on to the public listener, always with the AdInfo fixed at
 * construction. Each overridden callback except onAdReward calls the base handler first, then the
 * listener. Close and error events also write the offer back to OfferRewardVideoRepository. The
 * three close-dialog methods only report named events. Events arriving before setListener reach
 * the base handler but no listener.
 */
package com.alrebex.reward

import com.alrebex.out.AdInfo
import offer.OfferVideo
import app.offer.repository.OfferRewardVideoRepository
import com.alrebex.ErrorCode
import com.alrebex.elronor.business.BaseVideoEventHandler
import com.alrebex.out.reward.RewardVideoEventListener

class RewardVideoEventHandler(private val adInfo: AdInfo) : BaseVideoEventHandler() {

    private var listener: RewardVideoEventListener? = null

    fun setListener(listener: RewardVideoEventListener) {
        this.listener = listener
    }

    override fun onAdClose(offer: OfferVideo?) {
        super.onAdClose(offer)
        listener?.onAdClose(adInfo)
        // Unlike onAdError, this passes the offer to the repository without a null check.
        OfferRewardVideoRepository.updateOffer(offer)
    }

    override fun onAdReward() {
        // Rewarding skips the base handler and only notifies the listener.
        listener?.onRewarded(adInfo)
    }

    override fun onAdShow(offer: OfferVideo?) {
        super.onAdShow(offer)
        listener?.onAdShow(adInfo)
    }

    override fun onAdClick(offer: OfferVideo?, callback: () -> Unit) {
        super.onAdClick(offer, callback)
        listener?.onAdClick(adInfo)
    }

    fun onCloseCancel(offer: OfferVideo?) {
        // The event names are reported exactly as spelled here.
        reportEvent("rx_rv_close_cancle", offer)
    }

    fun onCloseConfirm(offer: OfferVideo?) {
        reportEvent("rx_rv_close_confirm", offer)
    }

    fun onCloseDialog(offer: OfferVideo?) {
        reportEvent("rx_rv_close_dialog", offer)
    }

    /**
     * The offer is only updated when one is given; errors raised before playback, such as show()
     * when not ready, pass null and leave the repository untouched.
     */
    override fun onAdError(offer: OfferVideo?, error: ErrorCode) {
        super.onAdError(offer, error)
        listener?.onAdShowFail(adInfo, error)
        offer?.let {
            OfferRewardVideoRepository.updateOffer(offer)
        }
    }

    override fun isRewardVideo(): Boolean {
        return true
    }
}
