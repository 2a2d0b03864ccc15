/*
 * Wraps one native icon ad that shows an icon resource and, on click, runs a jump through
 * SplashJumpHandler while relaying jump and ad events to the app's listener via a
 * NativeIconEventForwarder. After the click-jump reports success or failure, a lazily built
 * NativeIconRefresher is started. Its RefresherListener reports the new icon resource and then
 * replaces iconInfo, so later clicks and getIconResource use the refreshed info.
 */
package app.nativeicon

import com.alrebex.ErrorCode
import com.alrebex.RadSdkContainer
import app.callback.JumpCallback
import app.jump.JumpResult
import app.jump.SplashJumpHandler
import app.listener2.AdEventListener
import com.alrebex.out.AdInfo
import com.alrebex.out.nativeicon.RXNativeIconAd
import com.alrebex.out.nativeicon.RXNativeIconEventListener

class NativeIconAd(requestId: String, iconInfo: NativeIconInfo) : RXNativeIconAd {

    private var iconInfo: NativeIconInfo = iconInfo
    /**
     * Built once from whichever iconInfo is current at first access; a later refresh replaces
     * iconInfo but this adInfo keeps the earlier ad data.
     */
    private val adInfo: AdInfo by lazy { AdInfo(this.iconInfo.getAdData()) }
    private val refresher: NativeIconRefresher by lazy {
        NativeIconRefresher(this, RefresherListener(this))
    }

    /**
     * Created with the constructor's iconInfo; click pushes the current one before tracking.
     */
    private val listener: NativeIconEventForwarder =
        NativeIconEventForwarder(requestId, iconInfo)

    override fun setRXNativeIconListener(pRXNativeIconEventListener: RXNativeIconEventListener) {
        listener.assignListener(pRXNativeIconEventListener)
    }

    override fun getIconResource(): String = iconInfo.getIconResource()

    override fun click() {
        // Needed because a refresh may have swapped iconInfo since the forwarder was constructed.
        listener.updateNativeIconInfo(iconInfo)
        listener.trackClickToShow()
        SplashJumpHandler(
            RadSdkContainer.getInstance().getContext(),
            iconInfo.getAdData()
        ).jump(iconInfo, object : JumpCallback {
            override fun onStart(result: JumpResult?) {}

            override fun onClickJumpFailure(result: JumpResult?, reason: JumpResult.JumpFailReason?) {
                listener.onClickJumpFailure(result, reason)
                listener.onAdShowFailure(adInfo, ErrorCode.JUMP_FAILED.getError())
                // Refreshing starts on a failed click-jump as well as on success.
                refresher.start()
            }

            override fun onClickJumpSuccess(result: JumpResult?, reason: JumpResult.JumpFailReason?) {
                listener.onClickJumpSuccess(result, reason)
                listener.onAdShowSuccess(adInfo)
                refresher.start()
            }

            override fun onJump2TargetSuccess(
                result: JumpResult?,
                reason: JumpResult.JumpFailReason?
            ) {
                listener.onJump2TargetSuccess(result, reason)
            }

            override fun onJump2TargetFailure(
                result: JumpResult?,
                reason: JumpResult.JumpFailReason?
            ) {
                listener.onJump2TargetFailure(result, reason)
            }

        }, true, object : AdEventListener {
            override fun onAdShowed(adId: String?, adType: String?, requestId: String?, index: Int) {}
            // Of these ad events, only close and reward reach the listener; the rest are ignored.
            override fun onAdClosed() { listener.onClosed(adInfo) }
            override fun onAdSelected(adId: String?, adType: String?, requestId: String?, index: Int) {}
            override fun onAdSelectShowSuccess(index: Int) {}
            override fun onH5PageLoadStart() {}
            override fun onProgress(progress: Int) {}
            override fun onH5PageLoadSuccess() {}
            override fun onH5PageLoadFailed(message: String?) {}
            override fun onRewarded() { listener.onRewarded(adInfo) }
            override fun onClickInteractive() {}
            override fun onInteractiveShowSuccess() {}
            override fun onInteractiveShowFailed(message: String?) {}
        })
    }

    fun getIconInfo() = iconInfo

    private class RefresherListener(private val nativeIconAd: NativeIconAd) : NativeIconRefresher.Listener {
        override fun onRefresh(pNativeIconInfo: NativeIconInfo) {
            nativeIconAd.listener.onRefresh(
                nativeIconAd.adInfo,
                pNativeIconInfo.getIconResource()
            )
            // The listener is notified before the swap, so it receives the new icon resource
            // alongside the existing adInfo.
            nativeIconAd.iconInfo = pNativeIconInfo
        }
    }
}
