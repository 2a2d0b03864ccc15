package com.alrebex.trace.sender

import android.content.Context
import plugins.Plugin
import traceconfig.TraceConfig

/** Makes a sender; the config names factories by class, so each has a no-arg constructor. */
interface ReportSenderFactory : Plugin {
    /**
     * Receives the config so a factory can build its sender from it.
     */
    fun create(context: Context, config: TraceConfig): TraceSender
}
