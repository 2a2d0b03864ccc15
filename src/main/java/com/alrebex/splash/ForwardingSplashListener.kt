package com.alrebex.splash

import com.alrebex.ErrorCode
import ki.AdInfo
import ki.AdSdk.SplashAdListener
import kq.SplashAd

/**
 * Passes each callback unchanged to the wrapped listener, with the same adInfo, ad or error.
 */
class ForwardingSplashListener(private val listener: SplashAdListener) : SplashAdListener {

    override fun onSuccess(adInfo: AdInfo, splashAd: SplashAd) {
        listener.onSuccess(adInfo, splashAd)
    }

    override fun onFailure(adInfo: AdInfo, error: ErrorCode) {
        listener.onFailure(adInfo, error)
    }

    override fun onTimeout(adInfo: AdInfo) {
        listener.onTimeout(adInfo)
    }
}
