package scheduler

import android.content.Context
import app.util.ThreadUtils
import crashdata.CrashDataFile
import logging.logDebug
import logging.logError
import plugins.ReportSenderPlugin
import traceconfig.TraceConfig
import java.io.File

object SenderSchedulers {

    /**
     * Sends on a worker thread, each record to every configured sender, and deletes a record's
     * file once all have sent it; a failed record stays for the next start.
     */
    class DefaultSenderScheduler : SenderScheduler {
        override fun scheduleReportSending(context: Context, config: TraceConfig, reports: List<File>) {
            ThreadUtils.execute {
                // The factories are loaded once on the worker and used for every file.
                val factories = ReportSenderPlugin().load(config)
                for (file in reports) {
                    try {
                        val crashData = CrashDataFile().readCrashData(file)
                        // A sender that throws stops this file's sending, so the file stays and
                        // every sender gets it again next start.
                        factories.forEach { it.create(context, config).send(context, crashData) }
                        // A failed delete is not checked; that file is sent again next start.
                        file.delete()
                        logDebug { "Sent crash report ${file.name}" }
                    } catch (e: Exception) {
                        logError(e) { "Crash report ${file.name} not sent" }
                    }
                }
            }
        }
    }
}
