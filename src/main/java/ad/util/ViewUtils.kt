package ad.util

import android.content.res.Configuration
import android.graphics.Rect
import android.view.View

// Estimates the visible share of the view from whichever edge is clipped first.
fun View.isAreaVisible(percent: Float = 0.66f): Boolean {
    // getLocalVisibleRect fills the rect in the view's own coordinates, so a full view gives
    // 0,0,width,height and a clipped edge moves away from those bounds.
    val rect = Rect()
    // getLocalVisibleRect returns false when no part of the view is on screen, and that counts as
    // not visible.
    if (getLocalVisibleRect(rect)) {
        val viewH = height.toDouble()
        val viewW = width.toDouble()
        val left = rect.left.toDouble()
        val top = rect.top.toDouble()
        val right = rect.right.toDouble()
        val bottom = rect.bottom.toDouble()
        val currentPer = when {
            // Only the first clipped edge counts; clipping on two sides can report more than the
            // real visible area. Example: width 200, left 50 gives 0.75.
            left != 0.0 -> (viewW - left) / viewW
            // The right edge is measured from the view's left, so its share is right divided by
            // width.
            right != viewW-> right / viewW
            top !=0.0-> (viewH - top) / viewH
            // An unclipped bottom after the checks above means the whole view is visible.
            bottom == viewH-> 1.0
            else -> bottom / viewH
        }
        // The test is strict, so a share exactly equal to percent fails.
        return currentPer > percent
    }
    return false
}

// Compares the view size with a share of the screen's longer and shorter sides, following the effective orientation.
fun View.isLargeEnough(percent: Float = 0.75f): Boolean {
    var viewHeight  = height
    var viewWidth   = width
    val orientation = resources.configuration.orientation
    val isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE)
    // A rotation of 90 or 270 degrees, either way, leaves a remainder and flips which screen side the view's
    // height lines up with.
    val isRotated = this.rotation % 180 != 0f
    // Height is checked against the shorter screen side for a landscape unrotated view or a
    // portrait view turned by 90 or 270 degrees.
    val swapWH = if (isRotated) isLandscape.not() else isLandscape
    val heightLimit:Int
    val widthLimit:Int
    if (swapWH) {
        // With the swap, height is checked against the shorter screen side. Example: 1080x2340 at
        // 0.75 gives a height limit of 810 and a width limit of 1755.
        heightLimit = (resources.displayMetrics.widthPixels.coerceAtMost(resources.displayMetrics.heightPixels) * percent).toInt()
        widthLimit  = (resources.displayMetrics.widthPixels.coerceAtLeast(resources.displayMetrics.heightPixels) * percent).toInt()
    } else {
        // Without the swap, height is checked against the longer screen side. Example: 1080x2340
        // at 0.75 gives a height limit of 1755 and a width limit of 810.
        heightLimit = (resources.displayMetrics.widthPixels.coerceAtLeast(resources.displayMetrics.heightPixels) * percent).toInt()
        widthLimit  = (resources.displayMetrics.widthPixels.coerceAtMost(resources.displayMetrics.heightPixels) * percent).toInt()
    }
    // Both sides must reach their limits; a zero-size view passes only when both limits are also
    // zero.
    return viewWidth >= widthLimit && viewHeight >= heightLimit
}
