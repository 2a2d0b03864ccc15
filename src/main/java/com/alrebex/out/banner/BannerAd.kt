package com.alrebex.out.banner

import android.view.View
import com.alrebex.ErrorCode
import com.alrebex.out.AdInfo

/**
 * A loaded banner: render gives its view to the listener.
 */
interface BannerAd {
    /**
     * render reports to this listener, so set it first.
     */
    fun setRXBannerListener(listener: BannerRenderListener)
    fun render()
}

/**
 * Render success gives a View; every other event gives the ad's AdInfo.
 */
interface BannerRenderListener {
    fun onRenderSuccess(view: View)
    fun onRenderFail(adInfo: AdInfo, error: ErrorCode)
    fun onAdShow(adInfo: AdInfo)
    fun onAdClick(adInfo: AdInfo)
    fun onAdClose(adInfo: AdInfo)
}
