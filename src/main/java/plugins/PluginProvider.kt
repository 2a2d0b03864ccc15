package plugins

import traceconfig.TraceConfig
import java.io.Serializable

/**
 * A Serializable source that produces the plugins of type T for a config.
 */
interface PluginProvider<T : Plugin> : Serializable {
    fun load(config: TraceConfig): List<T>
}
