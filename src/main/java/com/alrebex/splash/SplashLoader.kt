/*
 * Loads splash ads: both loadSplash overloads give ThreadUtils.execute a task that builds a
 * SplashRequest, wraps the caller's listener in ForwardingSplashListener, and calls load on it.
 */
package com.alrebex.splash

import com.alrebex.out.AdSdk.SplashAdListener
import com.alrebex.out.BaseFormatLoader
import app.util.ThreadUtils

/**
 * Splash 广告加载器
 */
class SplashLoader : BaseFormatLoader() {
    private fun startLoad(unitId: String, timeout: Int,bidFloor:Double, adListener: SplashAdListener) {
        val splashRequest = SplashRequest(unitId, timeout, bidFloor, ForwardingSplashListener(adListener))
        splashRequest.load()
    }

    override fun loadSplash(unitId: String, timeout: Int,bidFloor:Double, adListener: SplashAdListener) {
        ThreadUtils.execute { startLoad(unitId, timeout,bidFloor, adListener) }
    }

    override fun loadSplash(unitId: String, timeout: Int,adListener: SplashAdListener) {
        // Without a bid floor, the request is made with 0.0.
        loadSplash(unitId,timeout,0.0,adListener)
    }
}
