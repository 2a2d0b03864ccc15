/*
 * Keeps per-unit load and show status codes and a per-unit delayed timeout in companion maps
 * shared by every instance, so two objects built with the same unit id see and change the same
 * state. Subclasses read and write the statuses, and onTimeout runs when a scheduled timeout
 * fires.
 */
package ad.unit

import android.text.TextUtils
import java.util.concurrent.ConcurrentHashMap
import app.taskqueue.TaskQueue

abstract class BaseAdUnit(private val unitId: String) {

    init {
        // Seeding only when absent keeps any status already stored under this id by an earlier
        // instance.
        if (!TextUtils.isEmpty(unitId) && !loadStatuses.containsKey(unitId)) {
            loadStatuses[unitId] = 0
        }
        if (!TextUtils.isEmpty(unitId) && !showStatuses.containsKey(unitId)) {
            showStatuses[unitId] = 0
        }
    }

    protected fun getLoadStatus(): Int {
        // An empty id never gets a map entry, so 2 is returned instead; a non-empty id always has
        // an entry from init, so the !! holds.
        return if (TextUtils.isEmpty(unitId)) {
            2
        } else loadStatuses[unitId]!!
    }

    protected fun setLoadStatus(state: Int) {
        loadStatuses[unitId] = state
    }

    protected fun setShowStatus(state: Int) {
        showStatuses[unitId] = state
    }

    protected fun getShowStatus(): Int {
        return if (TextUtils.isEmpty(unitId)) {
            2
        } else showStatuses[unitId]!!
    }

    // Any pending timeout of this unit is cleared before the new one is posted.
    protected fun scheduleTimeout(timeout: Long) {
        // One queue is created per id and reused by every later call.
        if (!TextUtils.isEmpty(unitId) && !timeoutQueues.containsKey(unitId)) {
            timeoutQueues[unitId] = TaskQueue.create(unitId).start()
        }
        val queue = timeoutQueues[unitId]!!
        queue.clear()
        // A queue stopped by cancelTimeout is started again before reuse.
        queue.start()
        queue.enqueueDelayed(timeout) { _, _ ->
            this@BaseAdUnit.onTimeout()
        }
    }

    protected fun cancelTimeout() {
        if (!TextUtils.isEmpty(unitId) && !timeoutQueues.containsKey(unitId)) {
            timeoutQueues[unitId] = TaskQueue.create(unitId).start()
        }
        val queue = timeoutQueues[unitId]
        queue?.clear()
        queue?.release()
    }

    protected open fun onTimeout() {
        // The default timeout handling sets the load status to 2; subclasses may override it.
        setLoadStatus(2)
    }

    companion object {
        // Shared across all instances, keyed by unit id.
        private val loadStatuses: MutableMap<String, Int> = ConcurrentHashMap()
        private val showStatuses: MutableMap<String, Int> = ConcurrentHashMap()
        private val timeoutQueues: MutableMap<String, TaskQueue> = ConcurrentHashMap()
    }
}
