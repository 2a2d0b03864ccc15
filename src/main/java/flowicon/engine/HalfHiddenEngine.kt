package flowicon.engine

import flowicon.FlowIconAd

/**
 * Tucks an idle flow icon half away at its edge: each start waits IDLE_MS anew.
 */
class HalfHiddenEngine(private val unitId: String, private val ad: FlowIconAd) : FlowEngineBase() {

    override fun engineKey() = "flow_half_hidden_$unitId"

    override fun start() {
        val queue = engineQueue()
        // Clearing first drops any tuck still waiting, so at most one is queued.
        queue.clear()
        // Posted to the main thread because halfHide changes a view.
        queue.enqueueDelayedOnMain(IDLE_MS) { _, _ -> ad.halfHide() }
    }

    override fun pause() {
        engineQueue().clear()
    }

    companion object {
        const val IDLE_MS = 3000L
    }
}
