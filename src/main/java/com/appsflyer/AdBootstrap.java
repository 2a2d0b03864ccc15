package com.appsflyer;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

import ad.util.DeviceInfo;
import ads.AdUnitIds;
import ads.BannerAdManager;
import ads.InterstitialAdManager;
import ads.RewardedAdManager;
import app.analytics2.RevenueTracker;
import app.core.AppState;

/** The ad bootstrap: gives the MAX managers their unit ids, swaps them, hands over the activity. */
public class AdBootstrap {
    /**
     * netOpt picks each format's unit id; this sets the ids only, while useNetOptUnits also
     * reloads.
     */
    public static void init(Application app, Map<String, String> params, boolean netOpt) {
        // AppState gets the Application before any manager is touched.
        AppState.init(app);
        BannerAdManager.getInstance().setAdUnitId(netOpt ? AdUnitIds.NET_OPT_BANNER_UNIT_ID : AdUnitIds.BANNER_UNIT_ID);
        InterstitialAdManager.getInstance().setAdUnitId(netOpt ? AdUnitIds.NET_OPT_INTERSTITIAL_UNIT_ID : AdUnitIds.INTERSTITIAL_UNIT_ID);
        RewardedAdManager.getInstance().setAdUnitId(netOpt ? AdUnitIds.NET_OPT_REWARD_UNIT_ID : AdUnitIds.REWARD_UNIT_ID);
    }

    /** Switches the MAX managers to the network-optimised unit ids (or back) and reloads them. */
    public static void useNetOptUnits(boolean netOpt) {
        // Interstitial and rewarded reload with the new id; the banner goes through its own update
        // call.
        InterstitialAdManager.getInstance().setAdUnitIdAndLoad(netOpt ? AdUnitIds.NET_OPT_INTERSTITIAL_UNIT_ID : AdUnitIds.INTERSTITIAL_UNIT_ID);
        RewardedAdManager.getInstance().setAdUnitIdAndLoad(netOpt ? AdUnitIds.NET_OPT_REWARD_UNIT_ID : AdUnitIds.REWARD_UNIT_ID);
        BannerAdManager.getInstance().updateAdUnitId(netOpt ? AdUnitIds.NET_OPT_BANNER_UNIT_ID : AdUnitIds.BANNER_UNIT_ID);
    }

    /** The app-open ad mode: the manifest meta-data ads.app_open, "" when absent. */
    public static String appOpenMode() {
        // Safe before the Application is set: no Application, or no such meta-data, gives an empty
        // mode.
        String mode = AppHolder.getApplication() == null ? null : DeviceInfo.getMetaData(AppHolder.getApplication(), "ads.app_open");
        return mode == null ? "" : mode;
    }

    /** Keeps the current activity. */
    public static void onResume(Activity activity) {
        // Gives AppState the activity here, where init gave it the Application.
        AppState.init(activity);
    }

    public static void onPause(Activity activity) {
    }

    public static void setActivity(Activity activity) {
        AppState.init(activity);
    }

    /** Ad revenue, as JSON, for the revenue thresholds. */
    public static void trackRevenue(String json) {
        // The JSON is passed on as is; no parsing or checking happens here.
        RevenueTracker.getInstance().trackRevenueJson(json);
    }
}
