package com.alrebex.out.splash

import android.app.Activity
import android.view.View
import com.alrebex.ErrorCode
import com.alrebex.out.AdInfo

/**
 * A loaded splash ad: createView gives the view that shows it.
 */
interface SplashAd {
    fun isReady(): Boolean
    fun setEventListener(listener: RXSplashEventListener)
    /**
     * Returns null when the view can't be built; the listener then hears onShowFailure.
     */
    fun createView(activity: Activity): View?
}

interface RXSplashEventListener {
    fun onShowSuccess(adInfo: AdInfo)
    fun onShowFailure(adInfo: AdInfo, error: ErrorCode)
    fun onClick(adInfo: AdInfo)
    fun onDismiss(adInfo: AdInfo)
}
