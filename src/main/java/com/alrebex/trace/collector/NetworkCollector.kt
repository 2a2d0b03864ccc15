/*
 * Adds two fields to the crash record: the network type as NetworkMonitor reports it, and the
 * user-agent string held by SdkLogger. The thread and throwable arguments are not used.
 */
package com.alrebex.trace.collector

import android.content.Context
import app.util.NetworkMonitor
import com.alrebex.SdkLogger
import tracecore.ReportField
import tracedata.CrashData
import traceconfig.TraceConfig

/** The network type and the user agent the SDK's requests send. */
class NetworkCollector : Collector {
    override fun collect(context: Context, config: TraceConfig, thread: Thread?, throwable: Throwable?, crashData: CrashData) {
        crashData.put(ReportField.NETWORK, NetworkMonitor.getNetworkType(context))
        crashData.put(ReportField.USER_AGENT, SdkLogger.UserAgentHolder.userAgent)
    }
}
