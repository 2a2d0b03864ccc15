/*
 * Exposes a placement as an InterstitialAd through AdapterBase typed for interstitial listeners.
 * The constructor adds nothing and forwards every argument, including the caller-chosen bAuto
 * flag, to the base class.
 */
package app.ads.rewarded;

import ads.callback.AdCallback;
import ads.callback.DeviceInfo;
import ads.callback.FullscreenAd;
import ads.callback.InterstitialAd;
import ads.callback.InterstitialListener;

import java.util.Map;

import org.json.JSONObject;

public class RewardedAdapter extends AdapterBase<InterstitialListener> implements InterstitialAd {

    public RewardedAdapter(String placementId, JSONObject raw, Map<String, String> identifiers, boolean bAuto, AdCallback<FullscreenAd<InterstitialListener>> callback, DeviceInfo deviceInfo) {
        super(placementId, raw, identifiers, bAuto, callback, deviceInfo);

    }

}
