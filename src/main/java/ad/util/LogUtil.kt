/*
 * Thin wrappers over android.util.Log that prefix every tag with a fixed string; debug and log
 * forward to d, and error forwards to e.
 */
package ad.util

import android.util.Log

object LogUtil {
    private const val TAG = "Acme_SDK"

    fun e (msg: Any?, tag: String = "") {
        Log.e(TAG+tag, msg.toString())
    }

    fun d (msg: Any?, tag: String = "") {
        Log.d(TAG+tag, msg.toString())
    }

    fun debug(msg: Any?, tag: String = "") = d(msg, tag)

    fun error(msg: Any?, tag: String = "") = e(msg, tag)

    fun log(msg: Any?, tag: String = "") = d(msg, tag)
}
