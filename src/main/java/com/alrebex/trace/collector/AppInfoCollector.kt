/*
 * Reads the app's identity from the given context into a crash record. It ignores the config,
 * thread and throwable, so these fields are the same for every crash.
 */
package com.alrebex.trace.collector

import ad.util.AppInfo
import ad.util.DeviceInfo
import android.content.Context
import tracecore.ReportField
import tracedata.CrashData
import traceconfig.TraceConfig

/** The app's version name, version code and name. */
class AppInfoCollector : Collector {
    override fun collect(context: Context, config: TraceConfig, thread: Thread?, throwable: Throwable?, crashData: CrashData) {
        crashData.put(ReportField.APP_VERSION_NAME, DeviceInfo.getVersionName(context))
        crashData.put(ReportField.APP_VERSION_CODE, DeviceInfo.getVersionCode(context))
        crashData.put(ReportField.APP_NAME, AppInfo.getAppName(context))
    }
}
