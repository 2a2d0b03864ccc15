package com.alrebex.out.flowicon.interfaces

/**
 * Called when a flow icon's event is idle.
 */
interface OnFlowIdelCallback {
    /**
     * No argument says which icon or event went idle.
     */
    fun idelHandler()
}
