/*
 * Wraps a FlowIconAdListener and forwards each load success or failure to it unchanged, with the
 * same arguments.
 */
package app.flowicon

import com.alrebex.out.AdInfo
import com.alrebex.out.AdSdk.FlowIconAdListener
import com.alrebex.ErrorCode
import flowicon.FlowIconAd

class FlowIconListenerDelegate(private val listener: FlowIconAdListener) : FlowIconAdListener {
    override fun onLoadSuccess(adInfo: AdInfo, flowIconAd: FlowIconAd) {
        listener.onLoadSuccess(adInfo, flowIconAd)
    }

    override fun onLoadFailure(adInfo: AdInfo, error: ErrorCode) {
        listener.onLoadFailure(adInfo, error)
    }
}
