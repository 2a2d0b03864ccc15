/*
 * Sets up crash capture for the trace library. When the config is on, init installs a CrashHandler
 * as the default uncaught-exception handler and hands any report files already in the rxtrace
 * folder to the schedulers. On a crash the handler fills a CrashData through every loaded
 * collector and adds the custom data map. It then writes the record as a JSON file in that folder,
 * schedules it, and passes the crash on to the handler that was installed before. customData is
 * written from any thread and read on the crashing one, which the concurrent map allows.
 */
package tracecore

import android.app.Application
import android.util.Log
import com.alrebex.config.SdkConfig
import crashdata.CrashDataFile
import logging.logError
import logging.logInfo
import org.json.JSONObject
import plugins.CollectorPlugin
import plugins.SenderSchedulerPlugin
import traceconfig.TraceConfig
import tracedata.CrashData
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The trace library's entry: init installs the uncaught-exception handler, which stores a crash
 * record and hands it to the schedulers before the previous handler runs; records left from an
 * earlier crash are handed on at init.
 */
object Logging {

    const val TAG = "RXTrace"

    /** Debug logs follow the SDK's debug switch. */
    val enabled: Boolean
        get() = SdkConfig.debug

    val logger = Logger()

    private val customData = ConcurrentHashMap<String, String>()

    fun init(app: Application, config: TraceConfig) {
        if (!config.enabled) {
            logInfo { "Trace disabled" }
            return
        }
        val current = Thread.getDefaultUncaughtExceptionHandler()
        // A second init replaces this library's handler instead of wrapping it.
        val previous = if (current is CrashHandler) current.previous else current
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(app, config, previous))
        // Any file still in the folder, such as one written during an earlier crash, goes to the
        // schedulers again; a null from listFiles becomes an empty list.
        val leftover = reportDir(app).listFiles()?.filter { it.isFile }.orEmpty()
        if (leftover.isNotEmpty()) schedule(app, config, leftover)
    }

    fun setCustomData(key: String, value: String) {
        customData[key] = value
    }

    /**
     * mkdirs runs on each call, so the folder exists before a crash file is written into it.
     */
    private fun reportDir(app: Application) = File(app.filesDir, "rxtrace").apply { mkdirs() }

    private fun schedule(app: Application, config: TraceConfig, reports: List<File>) {
        SenderSchedulerPlugin().load(config).forEach { it.scheduleReportSending(app, config, reports) }
    }

    private class CrashHandler(
        val app: Application,
        val config: TraceConfig,
        val previous: Thread.UncaughtExceptionHandler?
    ) : Thread.UncaughtExceptionHandler {

        override fun uncaughtException(thread: Thread, throwable: Throwable) {
            // A failing collector is logged and skipped so the rest still fill the record; any
            // other failure while storing is logged, and the previous handler still runs below.
            try {
                val crashData = CrashData()
                CollectorPlugin().load(config).forEach {
                    try {
                        it.collect(app, config, thread, throwable, crashData)
                    } catch (e: Exception) {
                        logError(e) { "Collector ${it.javaClass.simpleName} failed" }
                    }
                }
                crashData.put(ReportField.CUSTOM_DATA, JSONObject(customData))
                // The name is built from the time and the thread id, for example 1234-7.json for a
                // crash at millisecond 1234 on thread 7.
                val file = File(reportDir(app), "${System.currentTimeMillis()}-${thread.id}.json")
                CrashDataFile().writeCrashData(crashData, file)
                schedule(app, config, listOf(file))
            } catch (e: Exception) {
                logError(e) { "Crash report not stored" }
            }
            // Without a previous handler the trace is only printed.
            if (previous != null) previous.uncaughtException(thread, throwable) else throwable.printStackTrace()
        }
    }

    class Logger {
        fun debug(tag: String, message: String, throwable: Throwable? = null) {
            Log.d(tag, message, throwable)
        }

        fun info(tag: String, message: String) {
            Log.i(tag, message)
        }

        fun warning(tag: String, message: String) {
            Log.w(tag, message)
        }

        fun error(tag: String, message: String, throwable: Throwable? = null) {
            Log.e(tag, message, throwable)
        }

        fun verbose(tag: String, message: String) {
            Log.v(tag, message)
        }
    }
}
