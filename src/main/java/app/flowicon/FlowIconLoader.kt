/*
 * Loads a flow icon ad by building a FlowIconRequest with the unit id and a wrapped listener, then
 * executing it inside a task given to ThreadUtils.execute.
 */
package app.flowicon

import app.util.ThreadUtils
import com.alrebex.out.AdSdk.FlowIconAdListener
import com.alrebex.out.BaseFormatLoader

class FlowIconLoader : BaseFormatLoader() {

    companion object {
        private fun startLoad(unitId: String, adListener: FlowIconAdListener) {
            // Load results reach adListener only through the delegate's callbacks.
            FlowIconRequest(unitId, 0.0, FlowIconListenerDelegate(adListener)).execute()
        }
    }


    override fun loadFlowIcon(unitId: String, adListener: FlowIconAdListener) {
        ThreadUtils.execute {
            startLoad(unitId, adListener)
        }
    }

}
