/*
 * Adapts an Inneractive full-screen ad spot to the RewardedAd interface: the constructor hooks
 * this adapter into the SDK's reward callback. Each reward event is passed on to whatever listener
 * the base class holds.
 */
package app.ads.rewarded;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;

import ads.callback.AdCallback;
import ads.callback.DeviceInfo;
import ads.callback.FullscreenAd;
import ads.callback.RewardedAd;
import ads.callback.RewardedListener;

import java.util.Map;

import org.json.JSONObject;

public class InneractiveRewardedAdapter extends AdapterBase<RewardedListener> implements InneractiveFullScreenAdRewardedListener, RewardedAd {

    public InneractiveRewardedAdapter(String placementId, JSONObject raw, Map<String, String> identifiers, AdCallback<FullscreenAd<RewardedListener>> callback, DeviceInfo deviceInfo) {
        super(placementId, raw, identifiers, false, callback, deviceInfo);
        // Registers this object with the SDK, so reward events reach onAdRewarded below.
        ad.setRewardedListener(this);
    }

    @Override
    public void onAdRewarded(InneractiveAdSpot inneractiveAdSpot) {
        // The listener may be unset when the reward fires, in which case the event is dropped.
        if (listener != null) {
            listener.onReward();
        }
    }

}
