package com.alrebex.out.nativead

import android.view.View
import com.alrebex.ErrorCode
import com.alrebex.out.AdInfo

/**
 * A loaded native ad: render gives its view to the listener.
 */
interface NativeAd {
    /**
     * The listener must be set before render, since render hands the view or failure to it.
     */
    fun setRXNativeListener(listener: NativeRenderListener)
    fun render()
}

/**
 * Only onRenderSuccess carries the rendered view; the other callbacks carry only the ad info.
 */
interface NativeRenderListener {
    fun onRenderSuccess(view: View)
    fun onRenderFail(adInfo: AdInfo, error: ErrorCode)
    fun onAdShow(adInfo: AdInfo)
    fun onAdClick(adInfo: AdInfo)
    fun onAdClose(adInfo: AdInfo)
}
