/*
 * Copies device and locale details into a crash record. Screen size, orientation and the
 * advertising id are read through the given context, and the other four fields need no context.
 */
package com.alrebex.trace.collector

import ad.util.DeviceInfo
import android.content.Context
import tracecore.ReportField
import tracedata.CrashData
import traceconfig.TraceConfig

/** Brand, model, screen, orientation, language, time zone and advertising id. */
class DeviceInfoCollector : Collector {
    override fun collect(context: Context, config: TraceConfig, thread: Thread?, throwable: Throwable?, crashData: CrashData) {
        crashData.put(ReportField.BRAND, DeviceInfo.getBrand())
        crashData.put(ReportField.PHONE_MODEL, DeviceInfo.getModel())
        crashData.put(ReportField.DISPLAY, DeviceInfo.getScreenSize(context))
        crashData.put(ReportField.DIRECTION, DeviceInfo.getOrientation(context))
        crashData.put(ReportField.LANGUAGE, DeviceInfo.getLocale())
        crashData.put(ReportField.TIMEZONE, DeviceInfo.getTimeZoneId())
        // The USER_ID field is filled with the advertising id.
        crashData.put(ReportField.USER_ID, DeviceInfo.getAdvertisingId(context))
    }
}
