package flowicon.touch

import android.view.View

/**
 * The flow icon view's state: attached to a window, come back out of its half-hidden place, and its
 * window's visibility.
 */
interface ViewStateListener {
    fun onViewAttached(view: View)
    fun onDetached()
    /**
     * visibility is a View constant: VISIBLE, INVISIBLE or GONE.
     */
    fun onWindowVisibility(visibility: Int)
}
