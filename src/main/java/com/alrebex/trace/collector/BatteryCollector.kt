/*
 * Reads the battery service from the given context and records its capacity property when collect
 * runs. The config, thread and throwable play no part.
 */
package com.alrebex.trace.collector

import android.content.Context
import android.os.BatteryManager
import tracecore.ReportField
import tracedata.CrashData
import traceconfig.TraceConfig

/** The battery level in percent. */
class BatteryCollector : Collector {
    override fun collect(context: Context, config: TraceConfig, thread: Thread?, throwable: Throwable?, crashData: CrashData) {
        val battery = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        crashData.put(ReportField.BATTERY_LEVEL, battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY))
    }
}
