/*
 * Follows the cause links to the deepest throwable and records it. With no throwable, nothing is
 * written.
 */
package com.alrebex.trace.collector

import android.content.Context
import tracecore.ReportField
import tracedata.CrashData
import traceconfig.TraceConfig

/** The root cause's class and message. */
class ExceptionCollector : Collector {
    override fun collect(context: Context, config: TraceConfig, thread: Thread?, throwable: Throwable?, crashData: CrashData) {
        // Example: an IOException caused by a SocketException records the SocketException's
        // toString.
        val root = generateSequence(throwable) { it.cause }.lastOrNull() ?: return
        crashData.put(ReportField.EXCEPTION, root.toString())
    }
}
