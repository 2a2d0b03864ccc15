package com.alrebex.trace.collector

import android.content.Context
import android.os.Process
import tracecore.ReportField
import tracedata.CrashData
import traceconfig.TraceConfig

/** The last 100 lines of this process's log, where logcat can be run. */
class LogcatCollector : Collector {
    override fun collect(context: Context, config: TraceConfig, thread: Thread?, throwable: Throwable?, crashData: CrashData) {
        // -d dumps and exits, -t 100 keeps the last 100 lines, --pid limits output to this
        // process.
        val logcat = Runtime.getRuntime().exec(arrayOf("logcat", "-d", "-t", "100", "--pid=${Process.myPid()}"))
        crashData.put(ReportField.LOGCAT, logcat.inputStream.bufferedReader().use { it.readText() })
    }
}
