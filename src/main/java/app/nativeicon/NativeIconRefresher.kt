package app.nativeicon

import app.util.ThreadUtils
import com.alrebex.ErrorCode
import com.alrebex.out.AdInfo
import com.alrebex.out.AdSdk
import com.alrebex.out.nativeicon.RXNativeIconAd

/**
 * Loads the next icon of the ad's unit on a worker and hands its info to the listener; a failed
 * load leaves the current icon.
 */
class NativeIconRefresher(private val ad: NativeIconAd, private val listener: Listener) {

    interface Listener {
        fun onRefresh(pNativeIconInfo: NativeIconInfo)
    }

    fun start() {
        ThreadUtils.execute {
            // A fresh request for the same unit as the shown icon, with a bid floor of 0.0,
            // started off the caller's thread.
            NativeIconRequest(ad.getIconInfo().getAdData(), 0.0, object : AdSdk.NativeIconAdListener {
                override fun onLoadSuccess(adInfo: AdInfo, nativeIconAd: RXNativeIconAd) {
                    listener.onRefresh((nativeIconAd as NativeIconAd).getIconInfo())
                }

                // A failed load is ignored, so the listener hears only of successful loads.
                override fun onLoadFailure(adInfo: AdInfo, error: ErrorCode) {}
            }).reload()
        }
    }
}
