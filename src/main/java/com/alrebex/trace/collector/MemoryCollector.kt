/*
 * Puts the device's memory figures into the crash record under the available and total memory
 * fields, read from the activity manager when the crash is collected.
 */
package com.alrebex.trace.collector

import android.app.ActivityManager
import android.content.Context
import tracecore.ReportField
import tracedata.CrashData
import traceconfig.TraceConfig

/** The device's available and total memory in bytes. */
class MemoryCollector : Collector {
    override fun collect(context: Context, config: TraceConfig, thread: Thread?, throwable: Throwable?, crashData: CrashData) {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        // getMemoryInfo writes into the MemoryInfo passed to it, so these fields are read only
        // after that call.
        crashData.put(ReportField.AVAILABLE_MEM_SIZE, info.availMem)
        crashData.put(ReportField.TOTAL_MEM_SIZE, info.totalMem)
    }
}
