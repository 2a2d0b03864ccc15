package com.alrebex.out.interstitial

import com.alrebex.ErrorCode
import com.alrebex.out.AdInfo

/**
 * A loaded interstitial: show it once it is ready; its events go to the listener.
 */
interface InterstitialAd {
    fun setEventListener(listener: InterstitialAdEventListener)
    /**
     * Check this before show; the interface does not say what show does when not ready.
     */
    fun isReady(): Boolean
    fun show()
    fun release()
}

interface InterstitialAdEventListener {
    fun onAdShow(adInfo: AdInfo)
    fun onAdClick(adInfo: AdInfo)
    fun onAdClose(adInfo: AdInfo)
    fun onAdShowFail(adInfo: AdInfo, error: ErrorCode)
}
