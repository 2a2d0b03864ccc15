package com.alrebex.reward

import java.util.concurrent.ConcurrentHashMap

/**
 * The loaded rewarded videos by unit id, so that the video screen finds the one it shows.
 */
object RewardVideoRegistry {

    private val ads = ConcurrentHashMap<String, RewardVideoAdImpl>()

    /**
     * One ad per unit id; a later register for the same unit replaces the earlier one.
     */
    fun register(unitId: String, ad: RewardVideoAdImpl) {
        ads[unitId] = ad
    }

    fun unregister(unitId: String) {
        ads.remove(unitId)
    }

    fun get(unitId: String): RewardVideoAdImpl? = ads[unitId]
}
