package com.alrebex.out

/**
 * Identifies the ad unit a load or show callback is about.
 */
class AdInfo(val unitId: String) {
    /**
     * Prints as the unit id, so a logged AdInfo shows just that.
     */
    override fun toString(): String = unitId
}
