/*
 * Stores the crashed thread's name and id in the crash record.
 */
package com.alrebex.trace.collector

import android.content.Context
import tracecore.ReportField
import tracedata.CrashData
import traceconfig.TraceConfig

/** The crashed thread's name and id. */
class ThreadCollector : Collector {
    override fun collect(context: Context, config: TraceConfig, thread: Thread?, throwable: Throwable?, crashData: CrashData) {
        // With no thread the field is left out; a thread named worker with id 7 gives "worker (id
        // 7)".
        if (thread != null) crashData.put(ReportField.THREAD_DETAILS, "${thread.name} (id ${thread.id})")
    }
}
