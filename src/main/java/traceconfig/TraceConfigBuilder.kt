/*
 * Collects the trace switch and the report sender factory class names into a TraceConfig whose
 * collectors and schedulers stay empty; enabled stays false until setEnabled(true).
 */
package traceconfig

import com.alrebex.trace.sender.ReportSenderFactory

class TraceConfigBuilder {
    private var enabled = false
    private val reportSenderFactoryClasses = mutableListOf<String>()

    fun setEnabled(enabled: Boolean): TraceConfigBuilder {
        this.enabled = enabled
        return this
    }

    /** Keeps the class name; ReportSenderPlugin makes the factory from it. */
    fun setReportSenderFactoryClass(factoryClass: Class<out ReportSenderFactory>): TraceConfigBuilder {
        reportSenderFactoryClasses.add(factoryClass.name)
        return this
    }

    /**
     * toList copies the names, so later setReportSenderFactoryClass calls leave an already built
     * config unchanged.
     */
    fun build(): TraceConfig = TraceConfig(enabled, reportSenderFactoryClasses.toList())
}
