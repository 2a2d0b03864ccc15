/*
 * Produces the report sender factories for a config by creating one new instance of each class
 * named in reportSenderFactoryClasses. It then joins the factories held in reportSenders that pass
 * isEnabled.
 */
package plugins

import com.alrebex.trace.sender.ReportSenderFactory
import traceconfig.TraceConfig
import logging.logDebug

class ReportSenderPlugin : PluginProvider<ReportSenderFactory> {
    private val reportSenders: MutableList<ReportSenderFactory> = mutableListOf()

    override fun load(config: TraceConfig): List<ReportSenderFactory> {
        // Each name must load through Class.forName and have a no-argument constructor, and the
        // class must be a ReportSenderFactory. Otherwise reflection or the cast throws, and load
        // fails.
        val factories = config.reportSenderFactoryClasses
            .map { Class.forName(it).newInstance() as ReportSenderFactory }

        // union keeps the created factories first, in name order, and drops any later entry equal
        // to an earlier one.
        return factories.union(filterReportSenders { it.isEnabled(config) })
            .toList()
    }

    /**
     * Keeps the built-in report senders that pass the predicate, logging each one loaded or ignored.
     */
    private fun filterReportSenders(shouldLoad: (ReportSenderFactory) -> Boolean): List<ReportSenderFactory> {
        val reportSenders = mutableListOf<ReportSenderFactory>()
        this.reportSenders.forEach {
            if (shouldLoad(it)) {
                logDebug { "Loaded reportSender ${it.javaClass.simpleName} of type ${it.javaClass.name}" }
                reportSenders.add(it)
            } else {
                logDebug { "Ignoring disabled reportSender ${it.javaClass.simpleName} of type ${it.javaClass.name}" }
            }
        }
        return reportSenders
    }

}
