package flowicon.engine

import app.taskqueue.TaskQueue
import java.util.concurrent.ConcurrentHashMap

abstract class FlowEngineBase {

    // Returns the queue for this engine's key, creating it on first use.
    fun engineQueue(): TaskQueue {
        // Each engine shares one queue per key, so two engines returning the same key share and
        // release the same queue.
        val k=engineKey()
        synchronized(engineQueues) {
            if(!engineQueues.containsKey(k))
                engineQueues[k]=TaskQueue.create(k).start()
            return engineQueues.getValue(k)
        }
    }

    abstract fun engineKey(): String

    abstract fun start()

    abstract fun pause()

    /**
     * Releases and removes the queue only if one exists, so calling this twice or before engineQueue
     * does nothing.
     */
    open fun release() {
        val k=engineKey()
        engineQueues.remove(k)?.release()
    }

    companion object {
        // Queues shared by all engines, keyed by engine key.
        private val engineQueues = ConcurrentHashMap<String, TaskQueue>()
        fun getFlowIconTempMap(): MutableMap<String, TaskQueue> =engineQueues
    }
}
