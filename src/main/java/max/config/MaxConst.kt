/*
 * Holds the adapter version as a compile-time string constant.
 */
package max.config

object MaxConst {
    const val ADAPTER_VERSION = "2"
}
