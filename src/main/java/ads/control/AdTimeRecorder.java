/*
 * Singleton that connects the app's ad requests to AdManager, BannerAdManager and the mediation
 * SDK, and passes SDK callbacks on to three app-set AdEventListener fields. The three apply*Config
 * methods parse a JSON string and hand its arrays to AdManager or MediationMiscSdk, each at most
 * once. init must run with the activity before the show methods, because it initializes the
 * managers and registers the callbacks. The interstitialPending flag is shared between the show
 * methods and the interstitial callback, and decides whether an interstitial close is reported to
 * rewardedListener as a reward. Tracking events go out as JSON through sendEvent, and lastAdTime
 * records the last interstitial load or close.
 */
package ads.control;

import app.ads.InterstitialAd;
import app.ads.InterstitialAdListener;
import app.ads.RewardedAd;
import app.ads.RewardedAdListener;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import ads.AdEventListener;
import ads.BannerAdManager;
import ads.InterstitialAdManager;
import ads.RewardedAdManager;

import com.appsflyer.AdBootstrap;
import com.appsflyer.AppLog;
import com.appsflyer.Switches;
import com.appsflyer.ad.mediation.misc.MediationMiscSdk;


import app.tracking2.EventTracker;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdTimeRecorder {
    /**
     * Not final so that the static block at the end of the class can assign it before the instance
     * is built.
     */
    private static String TAG = "";
    /**
     * Created eagerly in the static block, so getInstance never returns null and needs no locking.
     */
    private static final AdTimeRecorder INSTANCE;

    /**
     * Once-only guards, set only after a non-empty ad array has been handed over; a missing or
     * empty array leaves the guard false, so a later call can try again.
     */
    private boolean rewardedConfigLoaded = false;
    private boolean iconConfigLoaded = false;
    private boolean interstitialConfigLoaded = false;

    /**
     * Set true when an interstitial is shown as the fallback for a rewarded request, and set false
     * by a direct showInterstitialAd; the interstitial callbacks read it.
     */
    private boolean interstitialPending = false;

    /**
     * Any of these may be null, and every callback checks for null before forwarding.
     */
    private AdEventListener bannerListener = null;
    private AdEventListener interstitialListener = null;
    private AdEventListener rewardedListener = null;

    /**
     * Milliseconds since the epoch; stays 0 until the first interstitial load or close.
     */
    private long lastAdTime = 0;

    private AdTimeRecorder() {
    }

    public static AdTimeRecorder getInstance() { return INSTANCE; }

    public void setBannerListener(AdEventListener l) { bannerListener = l; }

    public void setInterstitialListener(AdEventListener l) { interstitialListener = l; }

    public void setRewardedListener(AdEventListener l) { rewardedListener = l; }

    /**
     * Always puts key into params, and adds success, sdk and id only when they are non-empty;
     * params is then nested in an event with one fixed entry and sent. For example,
     * reportRewardedRequest("x") yields params holding only key and id. JSON or tracking
     * exceptions are printed and swallowed, so reporting cannot break the ad flow.
     */
    private void sendEvent(String key, String success, String sdk, String id) {
        try {
            JSONObject event = new JSONObject();
            JSONObject params = new JSONObject();
            params.put(strings.StringDecoder.decode(new byte[] {}, ""), key);
            if (!TextUtils.isEmpty(success)) params.put(strings.StringDecoder.decode(new byte[] {}, ""), success);
            if (!TextUtils.isEmpty(sdk)) params.put(strings.StringDecoder.decode(new byte[] {}, ""), sdk);
            if (!TextUtils.isEmpty(id)) params.put(strings.StringDecoder.decode(new byte[] {}, ""), id);
            event.put(strings.StringDecoder.decode(new byte[] {}, ""), strings.StringDecoder.decode(new byte[] {}, ""));
            event.put(strings.StringDecoder.decode(new byte[] {}, ""), params);
            EventTracker.sendJsonEvent(strings.StringDecoder.decode(new byte[] {}, ""), event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the raw string, then returns at once on empty input or once the rewarded array has been
     * loaded. Nothing is applied unless mediation is switched on and both keys are present. The
     * two arrays are handled independently, and parse errors are dropped silently.
     */
    public void applyRewardedConfig(String configString) {
        Log.v(TAG, strings.StringDecoder.decode(new byte[] {}, ""));
        AppLog.v(TAG, strings.StringDecoder.decode(new byte[] {}, "") + configString);

        if (TextUtils.isEmpty(configString)) { return; }
        if (rewardedConfigLoaded) { return; }

        try {
            JSONObject json = new JSONObject(configString);
            if (!Switches.isMediationOn() || !json.has(strings.StringDecoder.decode(new byte[] {}, "")) || !json.has(strings.StringDecoder.decode(new byte[] {}, ""))) { return; }

            JSONArray adConfig = json.optJSONArray(strings.StringDecoder.decode(new byte[] {}, ""));
            JSONArray interstitialPriority = json.optJSONArray(strings.StringDecoder.decode(new byte[] {}, ""));

            // The guard is set after the load call returns; if that call throws, the catch leaves
            // it false.
            if (adConfig != null && adConfig.length() > 0) {
                Log.v(TAG, strings.StringDecoder.decode(new byte[] {}, ""));
                AdManager.getInstance().loadRewardedAdsFromJson(adConfig);
                rewardedConfigLoaded = true;
            }
            // The priority array is not covered by the guard, so it is applied again on each call
            // made before a non-empty ad array arrives.
            if (interstitialPriority != null && interstitialPriority.length() > 0) {
                Log.v(TAG, strings.StringDecoder.decode(new byte[] {}, ""));
                MediationMiscSdk.setSdkPriority(interstitialPriority);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same flow as applyRewardedConfig, but the ad array goes to the interstitial loader and the
     * priority array to setAdsInterstitialPriority.
     */
    public void applyInterstitialConfig(String configString) {
        Log.v(TAG, strings.StringDecoder.decode(new byte[] {}, ""));
        AppLog.v(TAG, strings.StringDecoder.decode(new byte[] {}, "") + configString);

        if (TextUtils.isEmpty(configString)) { return; }
        if (interstitialConfigLoaded) { return; }

        try {
            JSONObject json = new JSONObject(configString);
            if (!Switches.isMediationOn() || !json.has(strings.StringDecoder.decode(new byte[] {}, "")) || !json.has(strings.StringDecoder.decode(new byte[] {}, ""))) { return; }

            JSONArray adConfig = json.optJSONArray(strings.StringDecoder.decode(new byte[] {}, ""));
            JSONArray interstitialPriority = json.optJSONArray(strings.StringDecoder.decode(new byte[] {}, ""));

            if (adConfig != null && adConfig.length() > 0) {
                Log.v(TAG, strings.StringDecoder.decode(new byte[] {}, ""));
                AdManager.getInstance().loadInterstitialAdsFromJson(adConfig);
                interstitialConfigLoaded = true;
            }
            if (interstitialPriority != null && interstitialPriority.length() > 0) {
                Log.v(TAG, strings.StringDecoder.decode(new byte[] {}, ""));
                MediationMiscSdk.setAdsInterstitialPriority(interstitialPriority);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Needs only one key and has no priority array; the array goes straight to the mediation SDK
     * as icon config.
     */
    public void applyIconConfig(String configString) {
        Log.v(TAG, strings.StringDecoder.decode(new byte[] {}, ""));
        AppLog.v(TAG, strings.StringDecoder.decode(new byte[] {}, "") + configString);

        if (TextUtils.isEmpty(configString)) { return; }
        if (iconConfigLoaded) { return; }

        try {
            JSONObject json = new JSONObject(configString);
            if (!Switches.isMediationOn() || !json.has(strings.StringDecoder.decode(new byte[] {}, ""))) { return; }
            JSONArray adConfig = json.optJSONArray(strings.StringDecoder.decode(new byte[] {}, ""));
            if (adConfig != null && adConfig.length() > 0) {
                Log.v(TAG, strings.StringDecoder.decode(new byte[] {}, ""));
                MediationMiscSdk.setIconAdConfig(adConfig);
                iconConfigLoaded = true;
            }
        } catch (Exception e) {

        }
    }

    /**
     * The activity is given to AdBootstrap first, then the rewarded and interstitial managers are
     * initialized and their callbacks registered, and last the banner is attached to the
     * container.
     */
    public void init(Activity act, ViewGroup container) {
        AdBootstrap.setActivity(act);

        initRewardedListener(act);
        initInterstitialListener(act);
        initBannerListener(act, container);
    }

    /**
     * True when either a rewarded video or an interstitial is ready, matching the fallback used by
     * showAd and showRewardedVideo.
     */
    public boolean hasRewardedVideo(String id) {
        return AdManager.getInstance().hasRewardedVideo(id) || hasInterstitialAd(id);
    }

    public void reportRewardedRequest(String id) {
        sendEvent(strings.StringDecoder.decode(new byte[] {}, ""),null,null,id);
    }

    public void reportInterstitialRequest(String id) {
        sendEvent(strings.StringDecoder.decode(new byte[] {}, ""),null,null,id);
    }

    /**
     * Shows the rewarded video when one is ready. Otherwise it marks the request as pending and
     * shows an interstitial, so that closing it is reported to rewardedListener as a reward.
     */
    public void showAd(String id) {
        if (AdManager.getInstance().hasRewardedVideo(id)) {
            AdManager.getInstance().showRewardedVideo(id);
        } else {
            interstitialPending = true;
            AdManager.getInstance().showInterstitialAd(id);
        }
    }

    /**
     * Same choice as showAd, but first sends a tracking event for the placement id.
     */
    public void showRewardedVideo(String id) {
        sendEvent(strings.StringDecoder.decode(new byte[] {}, ""),null,null,id);
        if (AdManager.getInstance().hasRewardedVideo(id)) {
            AdManager.getInstance().showRewardedVideo(id);
        } else {
            interstitialPending = true;
            AdManager.getInstance().showInterstitialAd(id);
        }
    }

    public boolean hasInterstitialAd(String id) {
        return AdManager.getInstance().hasInterstitialAd(id);
    }

    /**
     * Clears the pending flag so that this interstitial's close is not counted as a reward, even
     * when an earlier fallback had set it.
     */
    public void showInterstitialAd(String id) {
        interstitialPending = false;
        AdManager.getInstance().showInterstitialAd(id);
    }

    /**
     * The position value is passed through unchanged to BannerAdManager.
     */
    public void showBannerAd(int where) {
        BannerAdManager.getInstance().showBannerAd(where);
    }

    public void hideBannerAd() {
        BannerAdManager.getInstance().refresh();
    }


    public long getLastAdTime() { return lastAdTime; }

    /**
     * Wall-clock time, so a later clock change shifts the value that getLastAdTime returns.
     */
    private void updateLastAdTime() {
        lastAdTime = (new Date()).getTime();
    }


    /**
     * Initializes the rewarded manager with the activity, then registers a callback for each SDK
     * event. Each one passes the ad's placement to a rewardedListener method, and the loaded and
     * shown events also send a tracking event with the network and the placement.
     */
    private void initRewardedListener(Activity act) {
        RewardedAdManager.getInstance().initialize(act);
        AdManager
                .getInstance()
                .setRewardedListener(new RewardedAdListener() {
                    @Override
                    public void onRewardedAdLoaded(RewardedAd rewardedAd) {
                        sendEvent(strings.StringDecoder.decode(new byte[] {}, ""), strings.StringDecoder.decode(new byte[] {}, ""), rewardedAd.getNetwork(), rewardedAd.getPlacement());
                        if (rewardedListener != null) {
                            rewardedListener.onAdShown(rewardedAd.getPlacement());
                        }
                    }

                    @Override
                    public void onRewardedAdShown(RewardedAd rewardedAd) {
                        sendEvent(strings.StringDecoder.decode(new byte[] {}, ""), strings.StringDecoder.decode(new byte[] {}, ""), rewardedAd.getNetwork(), rewardedAd.getPlacement());
                        if (rewardedListener != null) {
                            rewardedListener.onAdRewarded(rewardedAd.getPlacement());
                        }
                    }

                    @Override
                    public void onRewardedAdCompleted(RewardedAd rewardedAd) {
                        if (rewardedListener != null) {
                            rewardedListener.onAdClicked(rewardedAd.getPlacement());
                        }
                    }

                    @Override
                    public void onRewardedAdClosed(RewardedAd rewardedAd) {
                        if (rewardedListener != null) {
                            rewardedListener.onAdClosed(rewardedAd.getPlacement());
                        }

                        // Runs whether or not a listener is set, so the interstitial manager sees
                        // every rewarded close.
                        InterstitialAdManager.getInstance().recordShownTime();
                    }
                });
    }

    /**
     * Initializes the interstitial manager, then registers callbacks that forward placements to
     * interstitialListener and, for fallback shows, also to rewardedListener.
     */
    private void initInterstitialListener(Activity act) {
        InterstitialAdManager.getInstance().initialize(act);
        AdManager.getInstance().setInterstitialListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialAdLoaded(InterstitialAd interstitialAd) {
                // A tracking event is sent only when this interstitial stands in for a rewarded
                // request.
                if (interstitialPending) {
                    sendEvent(strings.StringDecoder.decode(new byte[] {}, ""),strings.StringDecoder.decode(new byte[] {}, ""),interstitialAd.getNetwork(),interstitialAd.getPlacement());
                }
                if (interstitialListener != null) {
                    interstitialListener.onAdShown(interstitialAd.getPlacement());
                }

                // Updated on every load, whether or not a request is pending.
                updateLastAdTime();
            }

            @Override
            public void onInterstitialAdShown(InterstitialAd interstitialAd) {
                if (interstitialListener != null) {
                    interstitialListener.onAdClicked(interstitialAd.getPlacement());
                }
            }

            @Override
            public void onInterstitialAdClosed(InterstitialAd interstitialAd) {
                // For a fallback show, rewardedListener gets the reward and then the close, before
                // interstitialListener gets its close. The flag is not reset here; only
                // showInterstitialAd sets it false.
                if (interstitialPending) {
                    sendEvent(strings.StringDecoder.decode(new byte[] {}, ""),strings.StringDecoder.decode(new byte[] {}, ""),interstitialAd.getNetwork(),interstitialAd.getPlacement());
                    if (rewardedListener != null) {
                        rewardedListener.onAdRewarded(interstitialAd.getPlacement());
                        rewardedListener.onAdClosed(interstitialAd.getPlacement());
                    }
                }

                if (interstitialListener != null) {
                    interstitialListener.onAdClosed(interstitialAd.getPlacement());
                }

                // Close time overwrites the load time, so lastAdTime ends as the close time of the
                // last interstitial.
                updateLastAdTime();
            }
        });
    }

    /**
     * Passes all six banner events to bannerListener unchanged, checking for null each time. The
     * value returned by setListener is attached to the activity and container, so the banner is
     * shown inside the container given to init.
     */
    private void initBannerListener(Activity act, ViewGroup container) {
        BannerAdManager.getInstance().setListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String placement) {
                if (bannerListener != null) {
                    bannerListener.onAdLoaded(placement);
                }
            }

            @Override
            public void onAdLoadFailed(String placement) {
                if (bannerListener != null) {
                    bannerListener.onAdLoadFailed(placement);
                }
            }

            @Override
            public void onAdShown(String placement) {
                if (bannerListener != null) {
                    bannerListener.onAdShown(placement);
                }
            }

            @Override
            public void onAdClicked(String placement) {
                if (bannerListener != null) {
                    bannerListener.onAdClicked(placement);
                }
            }

            @Override
            public void onAdRewarded(String placement) {
                if (bannerListener != null) {
                    bannerListener.onAdRewarded(placement);
                }
            }

            @Override
            public void onAdClosed(String placement) {
                if (bannerListener != null) {
                    bannerListener.onAdClosed(placement);
                }
            }
        }).attach(act,container);
    }

    static {
        // TAG is assigned before INSTANCE is built, so the constructor and any later logging see
        // the decoded tag.
        TAG = strings.StringDecoder.decode(new byte[] {}, "");
        INSTANCE = new AdTimeRecorder();
    }
}
