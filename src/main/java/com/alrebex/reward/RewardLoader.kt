package com.alrebex.reward

import com.alrebex.out.AdSdk
import com.alrebex.out.BaseFormatLoader

/**
 * The rewarded-video format's loader as AdLoader makes it (no-arg): each load runs a RewardVideoLoader.
 */
class RewardLoader : BaseFormatLoader() {

    override fun loadRewardVideo(unitId: String, bidFloor: Double, adListener: AdSdk.RewardVideoAdListener) {
        // A fresh RewardVideoLoader per call; this loader itself keeps no state between loads.
        RewardVideoLoader(unitId, bidFloor, adListener).reload()
    }
}
