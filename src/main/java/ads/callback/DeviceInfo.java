package ads.callback;

import java.util.List;

import org.json.JSONObject;

/**
 * Device, app and request information used for ad requests, and factory for the
 * underlying SDK's request objects.
 */
public interface DeviceInfo {
    
    /**
     * @return The country of the device
     */
    String getCountry();
    
    /**
     * @return The advertising identifier
     */
    String getAdvertisingId();

    /**
     * @return The version of the application
     */
    String getAppVersion();
    
    /**
     * @return The bundle ID or package name of the application
     */
    String getBundleId();
    
    /**
     * @return The device model
     */
    String getDeviceModel();
    
    /**
     * @return The height in pixels
     */
    int getHeight();

    /**
     * @return The language of the device
     */
    String getLanguage();

    /**
     * @return Whether the user has limited ad tracking
     */
    Boolean isLimitTrackingEnabled();

    /**
     * @return The screen density
     */
    int getScreenDensity();

    /**
     * @return Additional parameters for the ad SDK
     */
    JSONObject getExtras();

    /**
     * @return The session identifier
     */
    String getSessionId();

    /**
     * @return The SDK version string
     */
    String getSdkVersion();

    /**
     * @return The carrier
     */
    String getCarrier();

    /**
     * @return The network type
     */
    String getNetworkType();

    /**
     * @return The supported banner sizes
     */
    List<Integer> getBannerSizes();

    /**
     * @return Keywords for ad targeting
     */
    List<String> getKeywords();

    /**
     * @return The price floors
     */
    List<Integer> getPriceFloors();

    /**
     * @return Whether test mode is active
     */
    boolean isTestMode();

    /**
     * @return The mediation identifier
     */
    String getMediation();

    /**
     * @return Tags for the application
     */
    List<String> getTags();

    /**
     * @return The user ID
     */
    String getUserId();

    /**
     * @return The carrier name
     */
    String getCarrierName();

    /**
     * @return The connection type
     */
    String getConnectionType();

    /**
     * @return The width in pixels
     */
    int getWidth();

    /**
     * Creates a banner request for the ad SDK.
     *
     * @param adsId The ad placement ID for the banner
     * @return The SDK's banner request object
     */
    com.fyber.inneractive.sdk.h.g_2 createBannerRequest(String adsId);

    /**
     * Creates a rewarded request for the ad SDK.
     *
     * @param adsId The ad placement ID for the rewarded ad
     * @return The SDK's rewarded request object
     */
    com.fyber.inneractive.sdk.f.c0.r_2 createRewardedRequest(String adsId);


}
