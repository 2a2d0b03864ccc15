package ads.callback;

import android.content.Context;

import ads.sdk.internal.impl.core.DefaultAdSdkManager;

import com.fyber.inneractive.sdk.config.IAConfigManager;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.util.IAlog;

import java.util.Map;

import org.json.JSONObject;

/**
 * Entry point of the ad SDK.
 *
 * <p>This abstract class initializes the SDK, loads banner, interstitial and rewarded ads,
 * and manages the mute state.</p>
 *
 * <p>Use {@link #initialize} to initialize the SDK, then use {@link #defaultInstance}.</p>
 */
public abstract class AdSdkManager {
    /**
     * Shared instance of the AdSdkManager, also returned by {@link #initialize}.
     */
    public static final AdSdkManager defaultInstance = new DefaultAdSdkManager();

    /**
     * Abstract method to load a banner ad.
     *
     * @param placementId The ad placement ID for the banner
     * @param extras Additional parameters for the ad
     * @param localExtras Map of local extras
     * @param callback Callback to receive banner ad loading results
     */
    public abstract void loadBanner(String placementId, JSONObject extras, Map<String, String> localExtras, BannerCallback callback);

    /**
     * Abstract method returning a string produced by the SDK.
     *
     * @param logger Logger receiving messages during the call
     * @return The resulting string
     */
    public abstract String getToken(AdLogger logger);

    /**
     * Abstract method to load an interstitial (full-screen) ad.
     *
     * @param adsId The ad placement ID for the interstitial
     * @param extras Additional parameters for the ad
     * @param localExtras Map of local extras
     * @param callback Callback to receive interstitial ad loading results
     */
    public abstract void loadInterstitial(String adsId, JSONObject extras, Map<String, String> localExtras, InterstitialCallback callback);

    /**
     * Abstract method to load a rewarded video ad.
     *
     * @param adsId The ad placement ID for the rewarded ad
     * @param extras Additional parameters for the ad
     * @param localExtras Map of local extras
     * @param callback Callback to receive rewarded ad loading results
     */
    public abstract void loadRewarded(String adsId, JSONObject extras, Map<String, String> localExtras, RewardedCallback callback);

    /**
     * Abstract method to get the DeviceInfo for a specific placement ID.
     *
     * @param adsId The ad placement ID
     * @return A DeviceInfo instance associated with the specified ID
     */
    public abstract DeviceInfo getPlacementInfo(String adsId);

    /**
     * Checks if ad sounds are currently muted.
     *
     * @return true if ad sounds are muted, false otherwise
     */
    public abstract boolean isMuted();

    /**
     * Gets the DeviceInfo interface providing device information and utilities.
     *
     * @return The DeviceInfo implementation for this SDK
     */
    public abstract DeviceInfo getDeviceInfo();

    /**
     * Sets the mute state for ad sounds.
     *
     * @param muted true to mute ad sounds, false to enable sounds
     */
    public abstract void setMuted(boolean muted);

    /**
     * Static method to initialize the SDK.
     *
     * @param context Android context
     * @param appId Application ID passed to the underlying ad SDK
     * @param adsId Value stored in the ad SDK's configuration
     * @param isTest true for verbose SDK logging
     * @return The shared {@link #defaultInstance}
     */
    public static AdSdkManager initialize(Context context, String appId, String adsId, boolean isTest) {
        InneractiveAdManager.initialize(context, appId);
        IAConfigManager.K.v = adsId;
        IAlog.a = isTest ? 2 : 5;
        return defaultInstance;
    }
    
    /**
     * Gets the version of the underlying ad SDK.
     *
     * @return The ad SDK version string
     */
    public static String getVersion() {
        return InneractiveAdManager.getVersion();
    }
}
