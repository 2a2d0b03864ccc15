/*
 * Gives the base video screen the unit's setting, its cached video and its event handler, all
 * keyed by unitId. It adds a close flow: once the user is rewarded the ad closes at once, and
 * otherwise a dialog asks first and reports its opening, confirm and cancel to the handler.
 */
package com.alrebex.reward

import android.app.Dialog
import android.widget.TextView
import app.offer.repository.OfferRewardVideoRepository
import app.offer.repository.SettingDao
import com.alrebex.ErrorCode
import com.alrebex.elronor.business.PlayerEventListener
import com.alrebex.elronor.ui.BaseVideoActivity
import com.alrebex.open.R
import offer.OfferVideo
import offer.SettingEntity

/**
 * The rewarded video's screen: plays the cached video; closing before its end asks first, with the
 * ad's alert text.
 */
class RXRewardVideoActivity : BaseVideoActivity() {

    /**
     * Resolved from the registry on first use and then kept. It is null when nothing is registered
     * for the unit, which leaves the event handler and the alert text null.
     */
    private val ad: RewardVideoAdImpl? by lazy { RewardVideoRegistry.get(unitId) }

    /**
     * A unit without its own setting falls back to the shared rewarded-video setting.
     */
    override fun getAdSetting(): SettingEntity = SettingDao.findSetting(unitId) ?: SettingDao.getRvAdSetting()

    override fun loadOffer(): OfferVideo? = OfferRewardVideoRepository.getVideo(unitId)

    override fun getEventListener(): PlayerEventListener? = ad?.eventHandler

    override fun isAdSupported(): Boolean = true

    override fun dismissAd() {
        ad?.eventHandler?.onAdError(null, ErrorCode.showFailed())
        finish()
    }

    override fun onCloseClick() {
        if (isRewarded()) {
            closeAd()
            return
        }
        val handler = ad?.eventHandler
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.roulax_dialog_video_close_alert)
        dialog.findViewById<TextView>(R.id.roulax_video_alert_text)!!.text = ad?.alertDesc
        dialog.findViewById<TextView>(R.id.roulax_video_alert_confirm)!!.setOnClickListener {
            handler?.onCloseConfirm(offer)
            dialog.dismiss()
            closeAd()
        }
        dialog.findViewById<TextView>(R.id.roulax_video_alert_cancel)!!.setOnClickListener {
            // Cancel only dismisses the dialog, and closeAd is not called.
            handler?.onCloseCancel(offer)
            dialog.dismiss()
        }
        handler?.onCloseDialog(offer)
        dialog.show()
    }
}
