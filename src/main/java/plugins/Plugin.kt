package plugins

import traceconfig.TraceConfig

/**
 * A loadable plugin; by default isEnabled returns true for every config.
 */
interface Plugin {
    fun isEnabled(config: TraceConfig): Boolean {
        return true
    }
}
