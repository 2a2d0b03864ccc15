/*
 * Builds the list of collectors to run for a TraceConfig from two sources: the collectors listed
 * in the config, and the built-in ones whose isEnabled accepts that config. The built-in set is
 * created lazily, once per CollectorPlugin instance, and the same objects are reused on every
 * later load call.
 */
package plugins

import com.alrebex.trace.collector.AppInfoCollector
import com.alrebex.trace.collector.BatteryCollector
import com.alrebex.trace.collector.Collector
import com.alrebex.trace.collector.CrashCollector
import com.alrebex.trace.collector.DeviceInfoCollector
import com.alrebex.trace.collector.ExceptionCollector
import com.alrebex.trace.collector.LogcatCollector
import com.alrebex.trace.collector.MemoryCollector
import com.alrebex.trace.collector.NetworkCollector
import com.alrebex.trace.collector.ThreadCollector
import traceconfig.TraceConfig
import logging.logDebug

class CollectorPlugin : PluginProvider<Collector> {

    // Load collectors
    private val collectors by lazy {
        // The order here sets the order of the built-ins in the result, after any collectors from
        // the config.
        mutableListOf<Collector>().apply {
            add(CrashCollector())
            add(ExceptionCollector())
            add(AppInfoCollector())
            add(DeviceInfoCollector())
            add(NetworkCollector())
            add(ThreadCollector())
            add(MemoryCollector())
            add(BatteryCollector())
            add(LogcatCollector())
        }
    }

    override fun load(config: TraceConfig): List<Collector> {
        // union keeps the config's collectors first, then adds the enabled built-ins, and drops
        // duplicates by equals. For example, config collectors [X] with only CrashCollector and
        // LogcatCollector enabled give [X, CrashCollector, LogcatCollector].
        return config.collectors
            .union(filterCollectors { it.isEnabled(config) })
            .toList()
    }

    /**
     * Keeps the built-in collectors that pass the predicate, logging each one loaded or ignored.
     */
    private fun filterCollectors(shouldLoad: (Collector) -> Boolean): List<Collector> {
        // This local list shadows the lazy property, so the loop below reads the built-ins through
        // this.collectors.
        val collectors = mutableListOf<Collector>()
        this.collectors.forEach {
            if (shouldLoad(it)) {
                logDebug { "Loaded collector ${it.javaClass.simpleName} of type ${it.javaClass.name}" }
                collectors.add(it)
            } else {
                logDebug { "Ignoring disabled collector ${it.javaClass.simpleName} of type ${it.javaClass.name}" }
            }
        }
        return collectors
    }

}
