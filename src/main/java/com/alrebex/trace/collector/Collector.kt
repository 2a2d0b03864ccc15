package com.alrebex.trace.collector

import android.content.Context
import plugins.Plugin
import tracedata.CrashData
import traceconfig.TraceConfig

/** Fills its fields of a crash record; thread and throwable are the crash's. */
interface Collector : Plugin {
    /**
     * Thread and throwable may each be null; implementations must handle both.
     */
    fun collect(context: Context, config: TraceConfig, thread: Thread?, throwable: Throwable?, crashData: CrashData)
}
