package flowicon.touch

import android.view.MotionEvent
import android.view.View

/**
 * Receives each touch event on the view as a MotionEvent.
 */
interface TouchListener {
    fun onTouch(view: View, event: MotionEvent)
}
