package plugins

import traceconfig.TraceConfig
import logging.logDebug
import scheduler.SenderScheduler
import scheduler.SenderSchedulers

/**
 * Produces the sender schedulers for a config. The result lists those in config.senderSchedulers
 * first, then the built-in DefaultSenderScheduler if its isEnabled accepts the config.
 */
class SenderSchedulerPlugin : PluginProvider<SenderScheduler> {

    /**
     * Created once per plugin instance, so repeated load calls return the same default scheduler
     * object.
     */
    private val senderSchedulers by lazy {
        mutableListOf<SenderScheduler>().apply {
            add(SenderSchedulers.DefaultSenderScheduler())
        }
    }

    override fun load(config: TraceConfig): List<SenderScheduler> {
        // union drops a default scheduler that equals a configured one, so that scheduler appears
        // only once, in its configured position.
        return config.senderSchedulers
            .union(filterSenderSchedulers { it.isEnabled(config) })
            .toList()
    }

    /**
     * Keeps the built-in schedulers that pass the predicate, logging each one loaded or ignored.
     */
    private fun filterSenderSchedulers(shouldLoad: (SenderScheduler) -> Boolean): List<SenderScheduler> {
        val senderSchedulers = mutableListOf<SenderScheduler>()
        this.senderSchedulers.forEach {
            if (shouldLoad(it)) {
                logDebug { "Loaded senderScheduler ${it.javaClass.simpleName} of type ${it.javaClass.name}" }
                senderSchedulers.add(it)
            } else {
                logDebug { "Ignoring disabled senderScheduler ${it.javaClass.simpleName} of type ${it.javaClass.name}" }
            }
        }
        return senderSchedulers
    }

}
