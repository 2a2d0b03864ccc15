package app.flowicon

import app.util.ThreadUtils
import ads.sdk.AdSdk.FlowIconAdListener
import ads.sdk.BaseNativeLoader

class FlowIconLoader : BaseNativeLoader() {

    companion object {
        private fun startLoad(unitId: String, adListener: FlowIconAdListener) {
            FlowIconRequest(unitId, 0.0, FlowIconListenerDelegate(adListener)).execute()
        }
    }


    override fun loadFlowIcon(unitId: String, adListener: FlowIconAdListener) {
        // The request runs through ThreadUtils.execute, so loadFlowIcon returns before the request
        // has been built or sent.
        ThreadUtils.execute {
            startLoad(unitId, adListener)
        }
    }

}
