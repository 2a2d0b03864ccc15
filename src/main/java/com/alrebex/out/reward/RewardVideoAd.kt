package com.alrebex.out.reward

import com.alrebex.ErrorCode
import com.alrebex.out.AdInfo

/**
 * A loaded rewarded video: show it once it is ready; the close dialog shows the alert text.
 */
interface RewardVideoAd {
    fun setEventListener(listener: RewardVideoEventListener)
    fun isReady(): Boolean
    fun show()
    fun release()
    fun setAlertDialogText(text: String)
}

/**
 * onRewarded is separate from onAdClose, so hearing a close does not by itself mean the user was
 * rewarded.
 */
interface RewardVideoEventListener {
    fun onAdShow(adInfo: AdInfo)
    fun onAdClick(adInfo: AdInfo)
    fun onAdClose(adInfo: AdInfo)
    fun onRewarded(adInfo: AdInfo)
    fun onAdShowFail(adInfo: AdInfo, error: ErrorCode)
}
