package flowicon.touch

import android.view.MotionEvent

/**
 * Receives each touch event as a MotionEvent.
 */
interface TouchListener {
    fun onTouch(event: MotionEvent)
}
