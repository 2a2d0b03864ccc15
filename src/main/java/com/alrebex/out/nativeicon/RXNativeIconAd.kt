package com.alrebex.out.nativeicon

import com.alrebex.ErrorCode
import com.alrebex.out.AdInfo

/**
 * A loaded native icon: its icon resource, and click runs its jump.
 */
interface RXNativeIconAd {
    fun setRXNativeIconListener(pRXNativeIconEventListener: RXNativeIconEventListener)
    fun getIconResource(): String
    fun click()
}

interface RXNativeIconEventListener {
    fun onAdShowSuccess(adInfo: AdInfo)
    fun onAdShowFailure(adInfo: AdInfo, error: ErrorCode)
    /**
     * Delivers an icon resource string along with the ad info, the same type getIconResource
     * returns.
     */
    fun onRefresh(adInfo: AdInfo, iconResource: String)
    fun onRewarded(adInfo: AdInfo)
    fun onClosed(adInfo: AdInfo)
}
