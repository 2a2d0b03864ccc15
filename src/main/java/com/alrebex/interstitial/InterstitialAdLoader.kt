package com.alrebex.interstitial

import com.alrebex.out.AdSdk
import com.alrebex.out.BaseNativeLoader

/**
 * The interstitial format's loader as AdLoader makes it (no-arg): each load runs an InterstitialLoader.
 */
class InterstitialAdLoader : BaseNativeLoader() {

    override fun loadInterstitial(unitId: String, bidFloor: Double, adListener: AdSdk.InterstitialAdListener) {
        InterstitialLoader(unitId, bidFloor, adListener).reload()
    }
}
