/*
 * Bridges a Unity player to the ad SDK through static methods, grouped by format: splash, banner,
 * native, flow icon, native icon, reward video and interstitial. Callers register a callback per
 * unit id with a set...Listener method, then load, and later show. Each load or show reads the
 * callback registered at that moment, so a listener set afterwards misses those events. Splash,
 * flow icon, native icon, reward video and interstitial ads are kept in maps keyed by unit id, and
 * the show methods look them up there, logging and returning when nothing was loaded. Banner and
 * native ads go into FrameLayout containers that are added, on the main thread, to the first child
 * of the target activity's content view. The banner reloads itself on a timer through one shared
 * refresh task.
 */
package com.alrebex.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrebex.ErrorCode;
import com.alrebex.RadSdkContainer;
import com.alrebex.SdkState;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alrebex.out.banner.BannerAd;
import com.alrebex.out.banner.BannerRenderListener;
import com.alrebex.out.AdInfo;
import com.alrebex.out.AdSdk;
import flowicon.FlowIconAd;
import flowicon.FlowIconConfig;
import flowicon.event.FlowIconEventListener;
import com.alrebex.out.interstitial.InterstitialAd;
import com.alrebex.out.interstitial.InterstitialAdEventListener;
import com.alrebex.out.nativead.NativeAd;
import com.alrebex.out.nativead.NativeRenderListener;
import com.alrebex.out.nativeicon.RXNativeIconAd;
import com.alrebex.out.nativeicon.RXNativeIconEventListener;
import com.alrebex.out.reward.RewardVideoAd;
import com.alrebex.out.reward.RewardVideoEventListener;
import com.alrebex.out.splash.SplashAd;

public final class RxSdkBridge {
    private static final String LOG_TAG = "RXSDKBridge";

    /**
     * Created once by addBannerContainer from the container context and never set back to null in
     * this class, so every later showBanner reuses the same container.
     */
    @SuppressLint("StaticFieldLeak")
    private static FrameLayout bannerContainer;
    /**
     * Created once by prepareNativeView and reused for every native ad; removeNativeView detaches
     * it from its parent but the field keeps the object.
     */
    @SuppressLint("StaticFieldLeak")
    private static FrameLayout nativeContainer;

    /**
     * Loaded ads by unit id; a new successful load for the same unit replaces the earlier ad. As
     * ConcurrentHashMaps, these maps throw NullPointerException on a null unit id in get or put.
     */
    private static final Map<String, SplashAd> splashAds = new ConcurrentHashMap<>();
    private static final Map<String, FlowIconAd> flowIconAds = new ConcurrentHashMap<>();
    private static final Map<String, RXNativeIconAd> nativeIconAds = new ConcurrentHashMap<>();
    private static final Map<String, RewardVideoAd> rewardVideoAds = new ConcurrentHashMap<>();
    private static final Map<String, InterstitialAd> interstitialAds = new ConcurrentHashMap<>();

    /**
     * Callbacks by unit id, filled only by the set...Listener methods and read when a load or show
     * starts, not when an event fires. A null listener makes put throw, so a callback cannot be
     * cleared by passing null.
     */
    private static final Map<String, SplashCallback> splashListeners = new ConcurrentHashMap<>();
    private static final Map<String, BannerCallback> bannerListeners = new ConcurrentHashMap<>();
    private static final Map<String, NativeCallback> nativeListeners = new ConcurrentHashMap<>();
    private static final Map<String, FlowIconCallback> flowIconListeners = new ConcurrentHashMap<>();
    private static final Map<String, NativeIconCallback> nativeIconListeners = new ConcurrentHashMap<>();
    private static final Map<String, RewardVideoCallback> rewardVideoListeners = new ConcurrentHashMap<>();
    private static final Map<String, InterstitialCallback> interstitialListeners = new ConcurrentHashMap<>();

    /**
     * Cached by getSdkAdLoader. Only the splash, flow icon, reward video, interstitial and native
     * icon loads go through it; the native and banner loads ask SdkState each time.
     */
    private static AdSdk sdkAdLoader = null;
    /**
     * Container changes and render calls are posted here so they run on the UI thread, whatever
     * thread the SDK reports from.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Reloads the banner after each show or failure; created once by the first showBanner call.
    private static Runnable bannerRefreshTask = null;


    /**
     * Shows a flow icon that loadFlowIcon stored earlier. Each call installs a fresh config,
     * draggable and aligned left or right by alignLeft, whose listener forwards every icon event
     * to the callback registered now. The icon stays in the map after showing, so hideFlowIcon and
     * dismissFlowIcon can act on it later.
     */
    public static void showFlowIcon(String unitId, boolean alignLeft) {

        FlowIconAd loadedIcon = flowIconAds.get(unitId);
        if (loadedIcon == null) {
            Log.i(LOG_TAG, "RXSDK flowicon has not been loaded, please load first");
            return;
        }


        FlowIconCallback callback = flowIconListeners.get(unitId);


        loadedIcon.setConfig(new FlowIconConfig.Builder()
                .setDraggable(true)
                .setAlignLeft(alignLeft)
                .setListener(new FlowIconEventListener() {
                    @Override
                    public void onCreated(@NonNull AdInfo adInfo) {
                        Log.i(LOG_TAG, "RXSDK flowicon on created");
                        if (callback != null) {
                            callback.onCreated(adInfo.getUnitId());
                        }
                    }

                    @Override
                    public void onCreateError(@NonNull AdInfo adInfo, @NonNull ErrorCode error) {
                        Log.i(LOG_TAG, "RXSDK flowicon on created, error: " + error.getMsg());
                        if (callback != null) {
                            callback.onCreateFail(adInfo.getUnitId(), error.getMsg());
                        }
                    }

                    @Override
                    public void onShow(@NonNull AdInfo adInfo) {
                        Log.i(LOG_TAG, "RXSDK flowicon on show");
                        if (callback != null) {
                            callback.onShow(adInfo.getUnitId());
                        }
                    }

                    @Override
                    public void onShowFailure(@NonNull AdInfo adInfo, @NonNull ErrorCode error) {
                        Log.i(LOG_TAG, "RXSDK flowicon on show fail, error: " + error.getMsg());
                        if (callback != null) {
                            callback.onShowFail(adInfo.getUnitId(), error.getMsg());
                        }
                    }

                    @Override
                    public void onHide(@NonNull AdInfo adInfo) {
                        Log.i(LOG_TAG, "RXSDK flowicon on hide");
                        if (callback != null) {
                            callback.onHide(adInfo.getUnitId());
                        }
                    }

                    @Override
                    public void onDismiss(@NonNull AdInfo adInfo) {
                        Log.i(LOG_TAG, "RXSDK flowicon on dismiss");
                        if (callback != null) {
                            callback.onDismiss(adInfo.getUnitId());
                        }
                    }

                    @Override
                    public void onClick(@NonNull AdInfo adInfo) {
                        Log.i(LOG_TAG, "RXSDK flowicon on click");
                        if (callback != null) {
                            callback.onClick(adInfo.getUnitId());
                        }
                    }
                })
                .build());


        // The config is set before the activity lookup, so with no activity the icon keeps the new
        // config but is not shown and no callback fires.
        Activity activity = findTargetActivity();
        if (activity == null) {
            Log.i(LOG_TAG, "RXSDK flowicon on load error: find no target activity");
            return;
        }
        loadedIcon.show(activity);
    }


    /**
     * Loads a splash ad and, on success, stores it where isSplashReady and getSplashAd find it.
     * timeout is passed to the SDK unchanged. Load failure and load timeout reach the callback as
     * separate events, and neither removes an ad stored by an earlier load.
     */
    public static void loadSplash(String unitId, int timeout) {

        SplashCallback callback = splashListeners.get(unitId);


        getSdkAdLoader().loadSplash(unitId, timeout, 0.0d, new AdSdk.SplashAdListener() {
            @Override
            public void onLoadSuccess(@NonNull AdInfo adInfo, @NonNull SplashAd splashAd) {
                Log.i(LOG_TAG, "RXSDK splash load success");
                splashAds.put(unitId, splashAd);
                if (callback != null) {
                    callback.onLoadSuccess(adInfo.getUnitId());
                }
            }

            @Override
            public void onLoadFailure(@NonNull AdInfo adInfo, @NonNull ErrorCode error) {
                Log.i(LOG_TAG, "RXSDK splash load fail, error " + error);
                if (callback != null) {
                    callback.onLoadFail(adInfo.getUnitId(), error.getMsg());
                }
            }

            @Override
            public void onLoadTimeout(@NonNull AdInfo adInfo) {
                Log.i(LOG_TAG, "RXSDK splash load timeout");
                if (callback != null) {
                    callback.onLoadTimeout(adInfo.getUnitId());
                }
            }
        });
    }


    /**
     * Loads a native ad and shows it in a container of width by height, placed at x, y in pixels
     * inside the target activity's layout. On load success the container is rebuilt, the render
     * listener is attached, the callback hears onLoadSuccess, and only then is render posted. The
     * container attach is therefore queued before the render that fills it. The ad itself is not
     * stored, and closing or a failed render removes the container.
     */
    public static void loadNative(String unitId, int width, int height, int x, int y) {

        NativeCallback callback = nativeListeners.get(unitId);


        SdkState.Companion.getAdSdk().loadNative(RadSdkContainer.getInstance().getContext(), unitId, 1, 0.0d, new AdSdk.NativeAdListener() {
            @Override
            public void onLoadFailure(@NonNull AdInfo adInfo, @NonNull List<ErrorCode> errors) {
                Log.i(LOG_TAG, "RXSDK native on load fail");
                if (callback != null) {
                    // Only the first error's message is reported; an empty list gives an empty
                    // message.
                    callback.onLoadFail(adInfo.getUnitId(), errors.size() > 0 ? errors.get(0).getMsg() : "");
                }
            }

            @Override
            public void onLoadSuccess(@NonNull AdInfo adInfo, @NonNull List<? extends NativeAd> ads) {
                Log.i(LOG_TAG, "RXSDK native on load success");
                // Runs before the listener is set, so the old container's removal and the new
                // attach are queued on the main thread ahead of the render posted below.
                prepareNativeView(width, height, x, y);

                // Only the first ad returned is rendered; any others in the list are ignored.
                final NativeAd ad = ads.get(0);
                ad.setRXNativeListener(new NativeRenderListener() {
                    @Override
                    public void onRenderSuccess(@NonNull View view) {
                        Log.i(LOG_TAG, "RXSDK native on render success");
                        // The outer post moves the work to the main thread. The inner View.post
                        // queues the add after the container attach already waiting there. The
                        // MATCH_PARENT size makes the view fill the container.
                        mainHandler.post(() -> {
                            if (nativeContainer != null) {
                                Log.i(LOG_TAG, "RXSDK native on add view");
                                nativeContainer.post(() -> nativeContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                        });
                        if (callback != null) {
                            callback.onRenderSuccess();
                        }
                    }

                    @Override
                    public void onRenderFail(@NonNull AdInfo info, @NonNull ErrorCode error) {
                        Log.i(LOG_TAG, "RXSDK native on render fail");
                        removeNativeContainer();
                        if (callback != null) {
                            // Like the other events of this listener, it reports the unit id from
                            // the load result in adInfo, not from this event's info.
                            callback.onRenderFail(adInfo.getUnitId(), error.getMsg());
                        }
                    }

                    @Override
                    public void onAdShow(@NonNull AdInfo info) {
                        Log.i(LOG_TAG, "RXSDK native on show");
                        if (callback != null) {
                            callback.onAdShow(adInfo.getUnitId());
                        }
                    }

                    @Override
                    public void onAdClick(@NonNull AdInfo info) {
                        Log.i(LOG_TAG, "RXSDK native on click");
                        if (callback != null) {
                            callback.onAdClick(adInfo.getUnitId());
                        }
                    }

                    @Override
                    public void onAdClose(@NonNull AdInfo info) {
                        Log.i(LOG_TAG, "RXSDK native on close");
                        // The container is removed on close, so the next loadNative places it
                        // anew.
                        removeNativeContainer();
                        if (callback != null) {
                            callback.onAdClose(adInfo.getUnitId());
                        }
                    }
                });
                if (callback != null) {
                    callback.onLoadSuccess(adInfo.getUnitId());
                }
                // Rendering is posted after the listener is attached, so its render events reach
                // the listener above.
                mainHandler.post(() -> { ad.render(); });
            }
        });
    }


    /**
     * Shows a banner at the top when position is 0 and at the bottom otherwise, creating the
     * container on first use. It then starts a load whose show or failure schedules the next
     * reload refreshDelay milliseconds later. For example, with refreshDelay 30000 a banner shown
     * at time t is replaced by a new load at t plus 30 seconds. This repeats until onAdClose
     * cancels the cycle.
     */
    public static void showBanner(String unitId, int position, int width, int height, long refreshDelay) {
        prepareBannerContainer(position, width, height);
        // The task keeps the arguments of the first call. Later showBanner calls with another unit
        // id, size or delay still refresh with the first ones, and the container keeps the first
        // size and position, though this call's own load uses its own unit id.
        if (bannerRefreshTask == null) {
            bannerRefreshTask = () -> refreshBanner(unitId, position, width, height, refreshDelay);
        }
        // A refresh already scheduled is dropped, so this load's banner schedules the only one.
        mainHandler.removeCallbacks(bannerRefreshTask);
        loadBanner(unitId, refreshDelay);
    }


    /**
     * Replaces any banner callback for the unit; it applies from the next load, since loadBanner
     * reads it when the load starts.
     */
    public static void setBannerListener(String unitId, BannerCallback listener) {
        bannerListeners.put(unitId, listener);
    }


    /**
     * Read by both loadFlowIcon and showFlowIcon, each at the moment it is called.
     */
    public static void setFlowIconListener(String unitId, FlowIconCallback listener) {
        flowIconListeners.put(unitId, listener);
    }


    /**
     * Starts SDK initialisation and forwards the result. callback is used without a null check, so
     * it must not be null. A null error from the SDK becomes a fixed fallback message.
     */
    public static void initSdk(String appId, final InitCallback callback) {
        SdkState.Companion.init(appId, new SdkState.InitListener() {
            @Override
            public void onInitSuccess() {
                Log.i(LOG_TAG, "RXSDK init success");
                callback.onInitSuccess();
            }

            @Override
            public void onInitFail(@Nullable ErrorCode error) {
                String errorMsg = "init fail, no error msg";
                if (error != null) {
                    errorMsg = error.getMsg();
                }
                Log.i(LOG_TAG, "RXSDK init fail, error " + errorMsg);
                callback.onInitFail(errorMsg);
            }
        });
    }


    /**
     * Read by loadInterstitial for load events and by showInterstitial for show events.
     */
    public static void setInterstitialListener(String unitId, InterstitialCallback listener) {
        interstitialListeners.put(unitId, listener);
    }


    /**
     * Read by both loadNativeIcon and showNativeIcon when each starts.
     */
    public static void setNativeIconListener(String unitId, NativeIconCallback listener) {
        nativeIconListeners.put(unitId, listener);
    }


    /**
     * Read by loadNative when it starts; the render, show, click and close events of that load go
     * to the callback read then.
     */
    public static void setNativeListener(String unitId, NativeCallback listener) {
        nativeListeners.put(unitId, listener);
    }


    /**
     * Read by loadRewardVideo for load events and by showRewardVideo for playback and reward
     * events.
     */
    public static void setRewardVideoListener(String unitId, RewardVideoCallback listener) {
        rewardVideoListeners.put(unitId, listener);
    }


    /**
     * Read by loadSplash and through getSplashListener.
     */
    public static void setSplashListener(String unitId, SplashCallback listener) {
        splashListeners.put(unitId, listener);
    }


    /**
     * The null check uses the field at call time; the detaching itself is posted to the main
     * thread and runs later.
     */
    public static void removeNativeContainer() {
        if (nativeContainer != null) {
            mainHandler.post(() -> {
                removeNativeView();
            });
        }
    }

    /**
     * Synchronized so concurrent first calls fetch and cache the loader once. A null result leaves
     * the field null, so the next call asks SdkState again.
     */
    private static synchronized AdSdk getSdkAdLoader() {
        if (sdkAdLoader == null) {
            sdkAdLoader = SdkState.Companion.getAdSdk();
        }
        return sdkAdLoader;
    }

    /**
     * Prefers the Unity player's current activity and falls back to the container's current
     * activity; it returns null when neither is set. Catching Error as well as Exception covers
     * failures such as NoClassDefFoundError when the Unity player class cannot be loaded, and the
     * fallback then runs the same lookup.
     */
    private static Activity findTargetActivity() {
        Activity activity = null;
        try {

            if (UnityPlayer.currentActivity != null) {
                activity = UnityPlayer.currentActivity;
            }
            if (activity == null && RadSdkContainer.getInstance().getCurrentActivity() != null) {
                activity = RadSdkContainer.getInstance().getCurrentActivity();
            }
        } catch (Exception e) {
            if (activity == null && RadSdkContainer.getInstance().getCurrentActivity() != null) {
                activity = RadSdkContainer.getInstance().getCurrentActivity();
            }
        } catch (Error e) {
            if (activity == null && RadSdkContainer.getInstance().getCurrentActivity() != null) {
                activity = RadSdkContainer.getInstance().getCurrentActivity();
            }
        }
        return activity;
    }

    /**
     * Runs on the main thread through removeNativeContainer. Clears the ad views and detaches the
     * container from its parent, while the field keeps the container for reuse by
     * prepareNativeView.
     */
    private static void removeNativeView() {
        nativeContainer.removeAllViews();
        ViewGroup parent = (ViewGroup) nativeContainer.getParent();
        if (parent != null) {
            parent.removeView(nativeContainer);
        }
    }

    /**
     * Only clears the banner's child views; the container stays attached in place for the next
     * banner.
     */
    private static void removeBannerView() {
        bannerContainer.removeAllViews();
    }

    /**
     * Loads a flow icon and stores it for showFlowIcon, hideFlowIcon and dismissFlowIcon; a failed
     * load leaves any icon stored earlier in place. The registered FlowIconCallback is read here
     * as a FlowIconLoadCallback, so this method reports only load events.
     */
    public static void loadFlowIcon(String unitId) {

        FlowIconLoadCallback callback = flowIconListeners.get(unitId);


        getSdkAdLoader().loadFlowIcon(unitId, new AdSdk.FlowIconAdListener() {
            @Override
            public void onLoadSuccess(@NonNull AdInfo adInfo, @NonNull FlowIconAd flowIconAd) {
                Log.i(LOG_TAG, "RXSDK flowicon load success");
                flowIconAds.put(unitId, flowIconAd);
                if (callback != null) {
                    callback.onLoadSuccess(adInfo.getUnitId());
                }
            }

            @Override
            public void onLoadFailure(@NonNull AdInfo adInfo, @NonNull ErrorCode error) {
                Log.i(LOG_TAG, "RXSDK flowicon load fail, error " + error);
                if (callback != null) {
                    callback.onLoadFail(adInfo.getUnitId(), error.getMsg());
                }
            }
        });
    }


    /**
     * Logs and returns when no icon was loaded for the unit; otherwise the hide is left to the
     * SDK.
     */
    public static void hideFlowIcon(String unitId) {
        FlowIconAd flowIconAd = flowIconAds.get(unitId);
        if (flowIconAd == null) {
            Log.i(LOG_TAG, "RXSDK flowicon has not been loaded, please load first");
            return;
        }
        flowIconAd.hide();
    }


    /**
     * Dismisses through the SDK; the icon stays in flowIconAds, since nothing in this class
     * removes flow icons.
     */
    public static void dismissFlowIcon(String unitId) {
        FlowIconAd flowIconAd = flowIconAds.get(unitId);
        if (flowIconAd == null) {
            Log.i(LOG_TAG, "RXSDK flowicon has not been loaded, please load first");
            return;
        }
        flowIconAd.dismiss();
    }


    /**
     * Shows a loaded interstitial once: a successful show and a show failure both remove it from
     * the map, so the unit must be loaded again before the next show. Each call sets a new event
     * listener, replacing the one from any earlier call on the same ad, with the callback
     * registered now.
     */
    public static void showInterstitial(String unitId) {

        InterstitialAd interstitialAd = interstitialAds.get(unitId);

        if (interstitialAd == null) {
            Log.i(LOG_TAG, "RXSDK interstitial has not been loaded, please load first!");
            return;
        }


        InterstitialCallback callback = interstitialListeners.get(unitId);

        interstitialAd.setEventListener(new InterstitialAdEventListener() {
            @Override
            public void onAdShowFail(@NonNull AdInfo adInfo, @NonNull ErrorCode error) {
                Log.i(LOG_TAG, "RXSDK interstitial on ad show fail, error " + error);
                if (callback != null) {
                    callback.onAdShowFail(adInfo.getUnitId(), error.getMsg());
                }
                interstitialAds.remove(unitId);
            }

            @Override
            public void onAdShow(@NonNull AdInfo adInfo) {
                Log.i(LOG_TAG, "RXSDK interstitial on ad show");
                if (callback != null) {
                    callback.onAdShow(adInfo.getUnitId());
                }
                interstitialAds.remove(unitId);
            }

            @Override
            public void onAdClick(@NonNull AdInfo adInfo) {
                Log.i(LOG_TAG, "RXSDK interstitial on ad click");
                if (callback != null) {
                    callback.onAdClick(adInfo.getUnitId());
                }
            }

            @Override
            public void onAdClose(@NonNull AdInfo adInfo) {
                Log.i(LOG_TAG, "RXSDK interstitial on ad close");
                if (callback != null) {
                    callback.onAdClose(adInfo.getUnitId());
                }
            }
        });

        // When the ad is not ready it stays stored with the new listener set, and no callback
        // fires.
        if (interstitialAd.isReady()) {
            interstitialAd.show();
        } else {
            Log.i(LOG_TAG, "RXSDK interstitial is not ready, please try to load again!");
        }
    }


    /**
     * Loads a reward video and stores it for isRewardVideoReady and showRewardVideo. A failed load
     * keeps any ad stored earlier. The registered callback is read here as a
     * RewardVideoLoadCallback, so this method reports only load events.
     */
    public static void loadRewardVideo(String unitId) {

        RewardVideoLoadCallback callback = rewardVideoListeners.get(unitId);


        getSdkAdLoader().loadRewardVideo(unitId, 0.0d, new AdSdk.RewardVideoAdListener() {
            @Override
            public void onLoadSuccess(@NonNull AdInfo adInfo, @NonNull RewardVideoAd rewardVideoAd) {
                Log.i(LOG_TAG, "RXSDK reward video load success");
                rewardVideoAds.put(unitId, rewardVideoAd);
                if (callback != null) {
                    callback.onLoadSuccess(adInfo.getUnitId());
                }
            }

            @Override
            public void onLoadFailure(@NonNull AdInfo adInfo, @NonNull ErrorCode error) {
                Log.i(LOG_TAG, "RXSDK reward video load fail, error " + error);
                if (callback != null) {
                    callback.onLoadFail(adInfo.getUnitId(), error.getMsg());
                }
            }
        });
    }


    /**
     * False when nothing is stored, including after the stored ad has shown or failed to show,
     * since showRewardVideo removes it then; otherwise the SDK's readiness decides.
     */
    public static boolean isRewardVideoReady(String unitId) {
        RewardVideoAd rewardVideoAd = rewardVideoAds.get(unitId);
        if (rewardVideoAd == null) {
            return false;
        }
        return rewardVideoAd.isReady();
    }


    /**
     * Follows the same show-once flow as showInterstitial, with an extra onRewarded event. Removal
     * happens on onAdShow, so onRewarded, onAdClick and onAdClose still reach the callback through
     * the listener set here, even though the ad has already left the map.
     */
    public static void showRewardVideo(String unitId) {

        RewardVideoAd loadedVideo = rewardVideoAds.get(unitId);
        if (loadedVideo == null) {
            Log.i(LOG_TAG, "RXSDK reward video has not been loaded, please load first!");
            return;
        }
        RewardVideoCallback callback = rewardVideoListeners.get(unitId);


        loadedVideo.setEventListener(new RewardVideoEventListener() {
            @Override
            public void onRewarded(@NonNull AdInfo adInfo) {
                Log.i(LOG_TAG, "RXSDK reward video on reward");
                if (callback != null) {
                    callback.onRewarded(adInfo.getUnitId());
                }
            }

            @Override
            public void onAdShowFail(@NonNull AdInfo adInfo, @NonNull ErrorCode error) {
                Log.i(LOG_TAG, "RXSDK reward video on ad show fail, error " + error);
                if (callback != null) {
                    callback.onAdShowFail(adInfo.getUnitId(), error.getMsg());
                }
                rewardVideoAds.remove(unitId);
            }

            @Override
            public void onAdShow(@NonNull AdInfo adInfo) {
                Log.i(LOG_TAG, "RXSDK reward video on ad show");
                if (callback != null) {
                    callback.onAdShow(adInfo.getUnitId());
                }
                rewardVideoAds.remove(unitId);
            }

            @Override
            public void onAdClick(@NonNull AdInfo adInfo) {
                Log.i(LOG_TAG, "RXSDK reward video on ad click");
                if (callback != null) {
                    callback.onAdClick(adInfo.getUnitId());
                }
            }

            @Override
            public void onAdClose(@NonNull AdInfo adInfo) {
                Log.i(LOG_TAG, "RXSDK reward video on ad close");
                if (callback != null) {
                    callback.onAdClose(adInfo.getUnitId());
                }
            }
        });

        if (loadedVideo.isReady()) {
            loadedVideo.show();
        } else {
            Log.i(LOG_TAG, "RXSDK reward video is not ready, please try to load again!");
        }
    }


    /**
     * Splash ads are never removed from the map here, so this reflects the last successful load
     * until the SDK reports it as not ready.
     */
    public static boolean isSplashReady(String unitId) {
        SplashAd splashAd = splashAds.get(unitId);
        if (splashAd == null) {
            return false;
        }
        return splashAd.isReady();
    }


    /**
     * Starts RXSplashBridgeActivity with the unit id in the "unit_id" extra instead of showing the
     * ad here. When the container has no current activity, nothing happens and no callback fires.
     * Unlike findTargetActivity, it does not consult the Unity player's activity.
     */
    public static void showSplash(String unitId) {
        Activity currentActivity = RadSdkContainer.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, RXSplashBridgeActivity.class);
            intent.putExtra("unit_id", unitId);
            currentActivity.startActivity(intent);
        }
    }


    /**
     * Stores the interstitial on success; the same registered callback also receives the show
     * events when showInterstitial runs.
     */
    public static void loadInterstitial(String unitId) {

        InterstitialCallback callback = interstitialListeners.get(unitId);

        getSdkAdLoader().loadInterstitial(unitId, 0.0d, new AdSdk.InterstitialAdListener() {
            @Override
            public void onLoadSuccess(@NonNull AdInfo adInfo, @NonNull InterstitialAd interstitialAd) {
                Log.i(LOG_TAG, "RXSDK interstitial load success");
                interstitialAds.put(unitId, interstitialAd);
                if (callback != null) {
                    callback.onLoadSuccess(adInfo.getUnitId());
                }
            }

            @Override
            public void onLoadFailure(@NonNull AdInfo adInfo, @NonNull ErrorCode error) {
                Log.i(LOG_TAG, "RXSDK interstitial load fail, error " + error);
                if (callback != null) {
                    callback.onLoadFail(adInfo.getUnitId(), error.getMsg());
                }
            }
        });
    }


    /**
     * False when the unit was never loaded, or after showInterstitial removed its ad on a show or
     * a show failure.
     */
    public static boolean isInterstitialReady(String unitId) {
        InterstitialAd interstitialAd = interstitialAds.get(unitId);
        if (interstitialAd == null) {
            return false;
        }
        return interstitialAd.isReady();
    }



    /**
     * Loads a native icon and stores it for showNativeIcon and getNativeIconText. It stays stored
     * after use, since nothing here removes native icons.
     */
    public static void loadNativeIcon(String unitId) {

        NativeIconCallback callback = nativeIconListeners.get(unitId);
        getSdkAdLoader().loadNativeIcon(unitId, new AdSdk.NativeIconAdListener() {
            @Override
            public void onLoadSuccess(@NonNull AdInfo adInfo, @NonNull RXNativeIconAd nativeIconAd) {
                Log.i(LOG_TAG, "RXSDK native icon on load success");
                nativeIconAds.put(unitId, nativeIconAd);
                if (callback != null) {
                    callback.onLoadSuccess(adInfo.getUnitId());
                }
            }

            @Override
            public void onLoadFailure(@NonNull AdInfo adInfo, @NonNull ErrorCode error) {
                Log.i(LOG_TAG, "RXSDK native icon on load fail, error: " + error);
                if (callback != null) {
                    callback.onLoadFail(adInfo.getUnitId(), error.getMsg());
                }
            }
        });
    }


    /**
     * Sets a fresh listener with the callback registered now and then calls click on the icon. The
     * icon's show, refresh, reward, failure and close events are reported through that callback.
     * The callback is read before the null check, but nothing fires when no icon is stored.
     */
    public static void showNativeIcon(String unitId) {

        NativeIconCallback callback = nativeIconListeners.get(unitId);
        RXNativeIconAd nativeIconAd = nativeIconAds.get(unitId);
        if (nativeIconAd == null) {
            Log.i(LOG_TAG, "RXSDK native icon is not ready, please load first");
            return;
        }
        nativeIconAd.setRXNativeIconListener(new RXNativeIconEventListener() {
            @Override
            public void onAdShowSuccess(@NonNull AdInfo adInfo) {
                Log.i(LOG_TAG, "RXSDK native icon on ad show success");
                if (callback != null) {
                    callback.onIconShow(adInfo.getUnitId());
                }
            }

            @Override
            public void onRefresh(@NonNull AdInfo adInfo, @NonNull String content) {
                Log.i(LOG_TAG, "RXSDK native icon on refresh");
                if (callback != null) {
                    // The refresh content string is forwarded unchanged.
                    callback.onIconRefresh(adInfo.getUnitId(), content);
                }
            }

            @Override
            public void onRewarded(@NonNull AdInfo adInfo) {
                Log.i(LOG_TAG, "RXSDK native icon on rewarded");
                if (callback != null) {
                    callback.onRewarded(adInfo.getUnitId());
                }
            }

            @Override
            public void onAdShowFailure(@NonNull AdInfo adInfo, @NonNull ErrorCode error) {
                Log.i(LOG_TAG, "RXSDK native icon on ad show fail, error: " + error);
                if (callback != null) {
                    callback.onIconShowFail(adInfo.getUnitId(), error.getMsg());
                }
            }

            @Override
            public void onClosed(@NonNull AdInfo adInfo) {
                Log.i(LOG_TAG, "RXSDK native icon on closed");
                if (callback != null) {
                    callback.onIconClose(adInfo.getUnitId());
                }
            }
        });
        nativeIconAd.click();
    }


    /**
     * Returns an empty string when no icon was loaded, the same value as an icon whose resource is
     * empty.
     */
    public static String getNativeIconText(String unitId) {
        RXNativeIconAd nativeIconAd = nativeIconAds.get(unitId);
        if (nativeIconAd == null) {
            Log.i(LOG_TAG, "RXSDK native icon is not ready, please load first");
            return "";
        }
        return nativeIconAd.getIconResource();
    }


    /**
     * Package-private, so only classes in this package can read the splash callback and the stored
     * splash ad.
     */
    static SplashCallback getSplashListener(String unitId) {
        return splashListeners.get(unitId);
    }


    static SplashAd getSplashAd(String unitId) {
        return splashAds.get(unitId);
    }

    /**
     * Queues removal of the current container and then its attach at the new place, both on the
     * main thread in that order, so the removal runs first. The container is created once, from
     * the container context, and reused. With no target activity it returns after queuing the
     * removal, so no native view stays on screen.
     */
    private static void prepareNativeView(int width, int height, int x, int y) {
        removeNativeContainer();
        Activity activity = findTargetActivity();
        if (activity == null) {
            Log.i(LOG_TAG, "RXSDK native on load error: find no target activity");
            return;
        }
        if (nativeContainer == null) {
            nativeContainer = new FrameLayout(RadSdkContainer.getInstance().getContext());
        }
        mainHandler.post(() -> {
            addNativeView(activity, x, y, width, height);
        });
    }

    /**
     * Run by bannerRefreshTask on the main thread. The view clearing is posted first, then
     * showBanner starts a new load whose render is posted only after that load succeeds, so the
     * old banner is cleared before the new one renders. Nothing happens when the container was
     * never created, and then no further refresh is scheduled.
     */
    private static void refreshBanner(String unitId, int position, int width, int height, long refreshDelay) {
        if (bannerContainer != null) {
            mainHandler.post(() -> {
                removeBannerView();
            });
            showBanner(unitId, position, width, height, refreshDelay);
        }
    }


    /**
     * Loads a banner and adds its view to the shared container when it renders. A render failure,
     * a show and a load failure each post the refresh task after refreshDelay, so failures retry
     * at the same delay as successful shows. onAdClose removes the task.
     */
    private static void loadBanner(String unitId, long refreshDelay) {

        BannerCallback callback = bannerListeners.get(unitId);


        SdkState.Companion.getAdSdk().loadBanner(RadSdkContainer.getInstance().getContext(), unitId, 0.0d, new AdSdk.BannerAdListener() {
            @Override
            public void onLoadSuccess(@NonNull AdInfo adInfo, @NonNull BannerAd bannerAd) {
                Log.i(LOG_TAG, "RXSDK banner on load success");
                bannerAd.setRXBannerListener(new BannerRenderListener() {
                    @Override
                    public void onRenderSuccess(@NonNull View view) {
                        Log.i(LOG_TAG, "RXSDK banner on render success");
                        // When the container was never created, for example with no target
                        // activity, the view is not added but the callback still reports render
                        // success.
                        if (bannerContainer != null) {
                            bannerContainer.addView(view);
                        }
                        if (callback != null) {
                            callback.onRenderSuccess();
                        }
                    }

                    @Override
                    public void onRenderFail(@NonNull AdInfo info, @NonNull ErrorCode error) {
                        Log.i(LOG_TAG, "RXSDK banner on render fail, error: " + error.getMsg());
                        // bannerRefreshTask is always set here, since showBanner creates it before
                        // it calls loadBanner.
                        mainHandler.postDelayed(bannerRefreshTask, refreshDelay);
                        if (callback != null) {
                            callback.onRenderFail(adInfo.getUnitId(), error.getMsg());
                        }
                    }

                    @Override
                    public void onAdShow(@NonNull AdInfo info) {
                        Log.i(LOG_TAG, "RXSDK banner on ad show");
                        mainHandler.postDelayed(bannerRefreshTask, refreshDelay);
                        if (callback != null) {
                            callback.onAdShow(adInfo.getUnitId());
                        }
                    }

                    @Override
                    public void onAdClick(@NonNull AdInfo info) {
                        Log.i(LOG_TAG, "RXSDK banner on ad click");
                        if (callback != null) {
                            callback.onAdClick(adInfo.getUnitId());
                        }
                    }

                    @Override
                    public void onAdClose(@NonNull AdInfo info) {
                        Log.i(LOG_TAG, "RXSDK banner on ad close");
                        // Cancels every pending posting of the refresh task, which stops the cycle
                        // until showBanner is called again.
                        mainHandler.removeCallbacks(bannerRefreshTask);
                        if (callback != null) {
                            callback.onAdClose(adInfo.getUnitId());
                        }
                    }
                });
                if (callback != null) {
                    callback.onLoadSuccess(adInfo.getUnitId());
                }
                // The render is posted only after the banner listener is attached, so its render
                // result reaches that listener.
                mainHandler.post(() -> { bannerAd.render(); });
            }

            @Override
            public void onLoadFailure(@NonNull AdInfo adInfo, @NonNull ErrorCode error) {
                Log.i(LOG_TAG, "RXSDK banner on load error " + error);
                mainHandler.postDelayed(bannerRefreshTask, refreshDelay);
                if (callback != null) {
                    callback.onLoadFail(adInfo.getUnitId(), error.getMsg());
                }
            }
        });
    }

    /**
     * Runs on the main thread. Takes the first child of the activity's content view as the host
     * and places the container in it at x, y with the requested size in pixels. addView throws
     * IllegalStateException for a view that still has a parent; the removal posted earlier by
     * prepareNativeView runs first and detaches it.
     */
    private static void addNativeView(Activity activity, int x, int y, int width, int height) {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        ViewGroup layoutContainer = (ViewGroup) viewGroup.getChildAt(0);


        nativeContainer.setX(x);
        nativeContainer.setY(y);
        layoutContainer.addView(nativeContainer, new ViewGroup.LayoutParams(width, height));
    }

    /**
     * Returns at once when a container exists, so position, width and height only matter on the
     * first creation. The creation itself is posted and runs later on the main thread.
     */
    private static void prepareBannerContainer(int position, int width, int height) {
        if (bannerContainer != null) {
            return;
        }
        Activity activity = findTargetActivity();
        if (activity == null) {
            Log.i(LOG_TAG, "RXSDK banner on load error: find no target activity");
            return;
        }
        mainHandler.post(() -> {
            addBannerContainer(activity, width, height, position);
        });
    }

    /**
     * Runs on the main thread and reads the host layout's current size, so a host that has not yet
     * been measured reports zero width and height.
     */
    private static void addBannerContainer(Activity activity, int width, int height, int position) {
        // A second showBanner before this ran posted a second creation; the first container stays.
        if (bannerContainer != null) {
            return;
        }
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        ViewGroup layoutContainer = (ViewGroup) viewGroup.getChildAt(0);


        bannerContainer = new FrameLayout(RadSdkContainer.getInstance().getContext());

        // Centered horizontally; position 0 puts the banner at the top, anything else at the bottom.
        float x = (layoutContainer.getWidth() - width) / 2.0f;
        float y = layoutContainer.getHeight() - height;
        if (position == 0) {
            y = 0.0f;
        }
        // For a 1080 by 1920 host and a 720 by 150 banner, x is (1080 - 720) / 2 = 180 and y is
        // 1920 - 150 = 1770, or 0 when position is 0. An odd difference such as 361 gives x =
        // 180.5, because the division is done in float.
        bannerContainer.setX(x);
        bannerContainer.setY(y);
        layoutContainer.addView(bannerContainer, new ViewGroup.LayoutParams(width, height));
    }
}
