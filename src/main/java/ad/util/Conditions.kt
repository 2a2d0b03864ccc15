/*
 * Standalone helpers for copying non-null elements into a presized list, running a block guarded
 * by a condition that is then returned, and main-thread checks through the current Looper.
 */
package ad.util

import android.os.Looper

import java.util.ArrayList

fun <T : Any> filterNotNull(other: Collection<T?>): List<T> =
    ArrayList<T>(other.size).apply {
        for (element in other) if (element != null) add(element)
    }
        inline fun runIfTrue(condition: Boolean, blockTrue: () -> Unit): Boolean {
            if (condition) blockTrue()
            return condition
        }
inline fun runIfFalse(condition: Boolean, blockFalse: () -> Unit): Boolean {
            if (!condition) blockFalse()
            // Returns the original condition, not its negation, so false means the block ran.
            return condition
        }
fun isMainThread() =
            Looper.myLooper() == Looper.getMainLooper()

fun isNotMainThread() = !isMainThread()
