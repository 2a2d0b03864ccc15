/*
 * Declares a viewability check on a view, with the threshold defaulting to 0.66.
 */
package ad.unit

import android.view.View

class ViewabilityChecker {
    fun checkViewability(view: View, minViewablePercent: Float = 0.66f) {
        // 当前不实际监测可见性，para仅用于方法签名占位
    }
}
