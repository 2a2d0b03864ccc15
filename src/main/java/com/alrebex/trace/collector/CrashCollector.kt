/*
 * Stamps a crash record with the time collect runs and, when a throwable is given, with its full
 * stack trace.
 */
package com.alrebex.trace.collector

import android.content.Context
import tracecore.ReportField
import tracedata.CrashData
import traceconfig.TraceConfig
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The crash's time and stack trace. */
class CrashCollector : Collector {
    override fun collect(context: Context, config: TraceConfig, thread: Thread?, throwable: Throwable?, crashData: CrashData) {
        // Local time with a numeric zone offset, in the US locale so the digits and separators
        // stay fixed whatever the device language.
        crashData.put(ReportField.CRASH_DATE, SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date()))
        if (throwable != null) {
            val trace = StringWriter()
            throwable.printStackTrace(PrintWriter(trace))
            crashData.put(ReportField.STACK_TRACE, trace.toString())
        }
    }
}
