/*
 * Tells the user through a short toast, built with the SDK container's context and posted via
 * ThreadUtils, that the event has not started yet.
 */
package flowicon.rxdefault

import android.widget.Toast
import com.alrebex.RadSdkContainer
import com.alrebex.out.flowicon.interfaces.OnFlowIdelCallback
import app.util.ThreadUtils

class IdleToastCallback : OnFlowIdelCallback {
    override fun idelHandler() {
        ThreadUtils.post {
            Toast.makeText(
                RadSdkContainer.getInstance().getContext(),
                "The event has not started yet, please wait", Toast.LENGTH_SHORT
            ).show()
        }
    }
}
