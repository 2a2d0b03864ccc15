package com.alrebex.reward

import com.alrebex.out.AdInfo
import offer.OfferVideo as TemplateDao
import app.offer.repository.OfferRewardVideoRepository
import com.alrebex.ErrorCode
import com.alrebex.elronor.business.BaseVideoEventHandler
import com.alrebex.out.reward.RewardVideoEventListener

class RewardVideoEventHandler(private val adInfo: AdInfo) : BaseVideoEventHandler() {

    private var listener: RewardVideoEventListener? = null

    fun setListener(listener: RewardVideoEventListener) {
        this.listener = listener
    }

    /**
     * Runs the base handling first, then notifies the listener, then persists the offer state
     * through the repository.
     */
    override fun onAdClose(daoData: TemplateDao?) {
        super.onAdClose(daoData)
        listener?.onAdClose(adInfo)
        OfferRewardVideoRepository.updateOffer(daoData)
    }

    /**
     * Unlike the other callbacks, this does not call super; only the listener is notified.
     */
    override fun onAdReward() {
        listener?.onRewarded(adInfo)
    }

    override fun onAdShow(daoData: TemplateDao?) {
        super.onAdShow(daoData)
        listener?.onAdShow(adInfo)
    }

    override fun onAdClick(daoData: TemplateDao?, callback: () -> Unit) {
        super.onAdClick(daoData, callback)
        listener?.onAdClick(adInfo)
    }

    /**
     * The close-dialog callbacks only report analytics events; the listener is never notified of
     * them.
     */
    fun onCloseCancel(daoData: TemplateDao?) {
        reportEvent("rx_rv_close_cancle", daoData)
    }

    fun onCloseConfirm(daoData: TemplateDao?) {
        reportEvent("rx_rv_close_confirm", daoData)
    }

    fun onCloseDialog(daoData: TemplateDao?) {
        reportEvent("rx_rv_close_dialog", daoData)
    }

    /**
     * The offer is only updated when a dao is given; errors raised before playback, such as show()
     * when not ready, pass null and leave the repository untouched.
     */
    override fun onAdError(daoData: TemplateDao?, error: ErrorCode) {
        super.onAdError(daoData, error)
        listener?.onAdShowFail(adInfo, error)
        daoData?.let {
            OfferRewardVideoRepository.updateOffer(daoData)
        }
    }

    override fun isRewardVideo(): Boolean {
        return true
    }
}
