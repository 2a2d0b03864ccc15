// Stand-in for MediationMiscSdk, the icon and interactive ads of AdFly, OKSpin and FlatAds: keeps
// per-placement state (an OKSpin load makes a non-empty placement ready on the main looper; the
// interactive ad is ready with its icon; show/hide flip a shown flag) and the priorities and icon config.
package com.appsflyer.ad.mediation.misc;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class MediationMiscSdk {
    private static final String TAG = "MediationMiscSdk";
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static Application application;
    public static Activity activity;
    /** Ready OKSpin placements. */
    public static final Set<String> ready = new HashSet<>();
    /** Shown icons as "network:placement". */
    public static final Set<String> shown = new HashSet<>();
    /** Opened OKSpin interactive placements. */
    public static final Set<String> opened = new HashSet<>();
    public static JSONArray sdkPriority, interstitialPriority, iconAdConfig;

    public static void init(Application app, Map<String, String> params, boolean foreground) {
        application = app;
    }

    public static void init(Activity act) {
        activity = act;
    }

    public static void adFlyShowIconAd(String placement, int appId, int type, int width, int height, boolean adChoice) {
        show("adfly", placement);
    }

    public static void adFlyHideIconAd(String placement) {
        shown.remove("adfly:" + placement);
    }

    public static void okSpinLoadIconAd(String placement) {
        if (TextUtils.isEmpty(placement)) return;
        main.post(() -> ready.add(placement));
    }

    public static boolean okSpinIsIconReady(String placement) {
        return ready.contains(placement);
    }

    public static void okSpinShowIconAd(String placement, int orientation, int x, int y, int size) {
        if (ready.contains(placement)) show("okspin", placement);
    }

    public static void okSpinHideIconAd(String placement) {
        shown.remove("okspin:" + placement);
    }

    public static boolean okSpinIsInteractiveReady(String placement) {
        return ready.contains(placement);
    }

    public static void okSpinOpenInteractive(String placement) {
        if (ready.contains(placement)) opened.add(placement);
    }

    public static void flatAdsShowIconAd(String placement, int appId, int type, int width, int height) {
        show("flatads", placement);
    }

    public static void flatAdsHideIconAd(String placement) {
        shown.remove("flatads:" + placement);
    }

    public static void setSdkPriority(JSONArray priority) {
        sdkPriority = priority;
    }

    public static void setAdsInterstitialPriority(JSONArray priority) {
        interstitialPriority = priority;
    }

    public static void setIconAdConfig(JSONArray config) {
        iconAdConfig = config;
    }

    private static void show(String network, String placement) {
        shown.add(network + ":" + placement);
        Log.i(TAG, "show " + network + " " + placement);
    }
}
