package app.flowicon

import ads.sdk.AdInfo
import ads.sdk.AdSdk.FlowIconAdListener
import com.alrebex.ErrorCode
import flowicon.event.FlowIconAd

/**
 * Passes success and failure to the wrapped listener unchanged and adds no behaviour of its own.
 */
class FlowIconListenerDelegate(private val listener: FlowIconAdListener) : FlowIconAdListener {
    override fun success(adInfo: AdInfo, flowIconAd: FlowIconAd) {
        listener.success(adInfo, flowIconAd)
    }

    override fun failure(adInfo: AdInfo, error: ErrorCode) {
        listener.failure(adInfo, error)
    }
}
