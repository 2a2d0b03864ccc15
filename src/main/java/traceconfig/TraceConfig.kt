package traceconfig

import com.alrebex.trace.collector.Collector
import scheduler.SenderScheduler

/**
 * What the trace library runs with: whether it is on and the sender factories' class names;
 * the collectors and schedulers it adds to the built-in ones.
 */
class TraceConfig(
    val enabled: Boolean,
    val reportSenderFactoryClasses: List<String>,
    val collectors: List<Collector> = emptyList(),
    val senderSchedulers: List<SenderScheduler> = emptyList()
)
