package flowicon.event

import com.alrebex.ErrorCode
import com.alrebex.out.AdInfo

/**
 * A host's listener for a flow icon: its view created and shown, hidden, dismissed and clicked.
 */
interface FlowIconEventListener {
    fun onCreated(adInfo: AdInfo)
    /**
     * onCreateError and onShowFailure carry the ErrorCode. FlowIconAd reports show failure when
     * the activity has no content view.
     */
    fun onCreateError(adInfo: AdInfo, error: ErrorCode)
    fun onShow(adInfo: AdInfo)
    fun onShowFailure(adInfo: AdInfo, error: ErrorCode)
    fun onHide(adInfo: AdInfo)
    fun onDismiss(adInfo: AdInfo)
    fun onClick(adInfo: AdInfo)
}
