// Stand-in for Fyber's InneractiveFullscreenUnitController: keeps the rewarded listener and rewards it when shown.
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenUnitController {
    private InneractiveFullScreenAdRewardedListener rewardedListener;

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        rewardedListener = listener;
    }

    public void show() {
        if (rewardedListener != null) rewardedListener.onAdRewarded(new InneractiveAdSpot());
    }
}
