/*
 * Wraps the tracing library's setup and custom-data calls so that any Throwable, including a
 * missing class at runtime, is logged instead of propagating to the host app.
 */
package crash.trace

import android.app.Application
import ad.util.LogUtil
import traceconfig.TraceConfigBuilder
import tracecore.Logging

object TraceTool {

    /**
     * Registers CrashReportSender.Factory, so reports from the tracing library go through
     * CrashReportSender.send.
     */
    fun init(context: Application) {
        try {
            Logging.init(context, TraceConfigBuilder()
                .setEnabled(true)
                .setReportSenderFactoryClass(CrashReportSender.Factory::class.java)
                .build()
            )
        } catch (e: Throwable) {
            LogUtil.log("TraceTool#init RXTrace library of this ad type is missing")
        }
    }

    /**
     * Failures are only logged, so the caller gets no sign that the value was not stored.
     */
    fun setCustomData(key: String, value: String) {
        try {
            Logging.setCustomData(key, value)
        } catch (e: Throwable) {
            LogUtil.log("TraceTool#setCustomData RXTrace library of this ad type is missing")
        }
    }

}
