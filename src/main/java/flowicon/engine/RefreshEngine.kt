package flowicon.engine

import app.flowicon.FlowIconRequest
import com.alrebex.ErrorCode
import com.alrebex.out.AdInfo
import com.alrebex.out.AdSdk
import flowicon.FlowIconAd

/**
 * Loads the next offer of a flow icon's unit after a delay and swaps it into the same ad; a
 * refresh still waiting when paused runs again at the next start.
 */
class RefreshEngine(private val unitId: String, private val ad: FlowIconAd) : FlowEngineBase() {

    private var pendingMs: Long? = null

    override fun engineKey() = "flow_refresh_$unitId"

    fun refreshAfter(ms: Long) {
        pendingMs = ms
        start()
    }

    override fun start() {
        // With nothing pending, start does nothing, so start alone never schedules a load.
        val ms = pendingMs ?: return
        val queue = engineQueue()
        queue.clear()
        queue.enqueueDelayed(ms) { _, _ ->
            pendingMs = null
            // The listener ignores both outcomes; the request is handed the same ad.
            FlowIconRequest(unitId, 0.0, object : AdSdk.FlowIconAdListener {
                override fun onLoadSuccess(adInfo: AdInfo, flowIconAd: FlowIconAd) {}
                override fun onLoadFailure(adInfo: AdInfo, error: ErrorCode) {}
            }, ad).execute()
        }
    }

    override fun pause() {
        engineQueue().clear()
    }
}
