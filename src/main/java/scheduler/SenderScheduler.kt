package scheduler

import android.content.Context
import plugins.Plugin
import traceconfig.TraceConfig
import java.io.File

/** Gets stored crash records to the configured senders. */
interface SenderScheduler : Plugin {
    /**
     * An implementation picks the thread and decides when a report file is deleted.
     */
    fun scheduleReportSending(context: Context, config: TraceConfig, reports: List<File>)
}
