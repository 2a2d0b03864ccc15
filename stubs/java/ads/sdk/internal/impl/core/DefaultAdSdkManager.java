// Stand-in for the Fyber bridge's AdSdkManager implementation: interstitial and rewarded loads go
// through the bridge's adapters; it has no banners (loadBanner answers an error); mute is a flag.
package ads.sdk.internal.impl.core;

import android.os.Handler;
import android.os.Looper;

import ads.callback.AdCallback;
import ads.callback.AdError;
import ads.callback.AdLogger;
import ads.callback.AdSdkManager;
import ads.callback.BannerCallback;
import ads.callback.DeviceInfo;
import ads.callback.FullscreenAd;
import ads.callback.InterstitialAd;
import ads.callback.InterstitialCallback;
import ads.callback.InterstitialListener;
import ads.callback.RewardedAd;
import ads.callback.RewardedCallback;
import ads.callback.RewardedListener;
import app.ads.rewarded.InneractiveRewardedAdapter;
import app.ads.rewarded.RewardedAdapter;

import java.util.Map;

import org.json.JSONObject;

public class DefaultAdSdkManager extends AdSdkManager {
    private boolean muted;

    @Override
    public void loadBanner(String placementId, JSONObject extras, Map<String, String> localExtras, BannerCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(new AdError("no banner in the stand-in")));
    }

    @Override
    public String getToken(AdLogger logger) {
        return "";
    }

    @Override
    public void loadInterstitial(String adsId, JSONObject extras, Map<String, String> localExtras, InterstitialCallback callback) {
        new RewardedAdapter(adsId, extras, localExtras, true, new AdCallback<FullscreenAd<InterstitialListener>>() {
            public void onSuccess(FullscreenAd<InterstitialListener> ad) {
                callback.onSuccess((InterstitialAd) ad);
            }

            public void onError(AdError error) {
                callback.onError(error);
            }
        }, null);
    }

    @Override
    public void loadRewarded(String adsId, JSONObject extras, Map<String, String> localExtras, RewardedCallback callback) {
        new InneractiveRewardedAdapter(adsId, extras, localExtras, new AdCallback<FullscreenAd<RewardedListener>>() {
            public void onSuccess(FullscreenAd<RewardedListener> ad) {
                callback.onSuccess((RewardedAd) ad);
            }

            public void onError(AdError error) {
                callback.onError(error);
            }
        }, null).load();
    }

    @Override
    public DeviceInfo getPlacementInfo(String adsId) {
        return null;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return null;
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
