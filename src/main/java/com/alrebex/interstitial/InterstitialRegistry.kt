package com.alrebex.interstitial

import java.util.concurrent.ConcurrentHashMap

/**
 * The loaded interstitials by unit id, so that the screen finds the one it shows.
 */
object InterstitialRegistry {

    /**
     * One wrapper per unit id; registering the same id again replaces the older wrapper.
     */
    private val wrappers = ConcurrentHashMap<String, InterstitialAdWrapper>()

    fun register(unitId: String, wrapper: InterstitialAdWrapper) {
        wrappers[unitId] = wrapper
    }

    fun unregister(unitId: String) {
        wrappers.remove(unitId)
    }

    fun get(unitId: String): InterstitialAdWrapper? = wrappers[unitId]
}
