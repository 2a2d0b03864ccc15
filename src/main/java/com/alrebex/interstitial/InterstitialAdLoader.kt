package com.alrebex.interstitial

import com.alrebex.out.AdSdk
import com.alrebex.out.BaseFormatLoader

/**
 * The interstitial format's loader as AdLoader makes it (no-arg): each load runs an InterstitialLoader.
 */
class InterstitialAdLoader : BaseFormatLoader() {

    /**
     * Each call builds a new InterstitialLoader; nothing is shared between loads.
     */
    override fun loadInterstitial(unitId: String, bidFloor: Double, adListener: AdSdk.InterstitialAdListener) {
        InterstitialLoader(unitId, bidFloor, adListener).reload()
    }
}
