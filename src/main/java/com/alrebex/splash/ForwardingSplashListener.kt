/*
 * Wraps a SplashAdListener and passes each of its three load callbacks (success, failure, timeout)
 * unchanged to the wrapped listener; SplashLoader gives SplashRequest this wrapper rather than the
 * caller's listener.
 */
package com.alrebex.splash

import com.alrebex.ErrorCode
import com.alrebex.out.AdInfo
import com.alrebex.out.AdSdk.SplashAdListener
import com.alrebex.out.splash.SplashAd

class ForwardingSplashListener(private val listener: SplashAdListener) : SplashAdListener {

    override fun onLoadSuccess(adInfo: AdInfo, splashAd: SplashAd) {
        listener.onLoadSuccess(adInfo, splashAd)
    }

    override fun onLoadFailure(adInfo: AdInfo, error: ErrorCode) {
        listener.onLoadFailure(adInfo, error)
    }

    override fun onLoadTimeout(adInfo: AdInfo) {
        listener.onLoadTimeout(adInfo)
    }
}
