/*
 * Keeps one lazily created manager that holds at most one app-open ad object. Each load call with
 * a usable ad unit id from the argument map replaces that object.
 */
package com.appsflyer.ad.ctrl.admob;

import android.app.Application;
import android.text.TextUtils;

import java.util.Map;

import strings.StringDecoder;

public class AdmobAppOpenAdManager {
    private final String TAG = StringDecoder.decode(new byte[]{}, "");

    private static AdmobAppOpenAdManager sInstance = null;

    private AdmobAppOpenAd appOpenAd = null;

    private AdmobAppOpenAdManager() {

    }

    public static AdmobAppOpenAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdmobAppOpenAdManager();
        }

        return sInstance;
    }

    public void load(Application application, Map<String, String> args) {
        String adUnitId = "";
        if (args != null) {
            adUnitId = args.get(StringDecoder.decode(new byte[]{}, ""));
        }

        // The id is read under a decoded key, and a null map leaves it empty. An empty id, or one
        // equal to a decoded excluded value, returns early and keeps any current ad.
        if (TextUtils.isEmpty(adUnitId) || TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            return;
        }

        // The previous ad is recycled before the new one is built, so the manager never holds two
        // ad objects at once.
        if (appOpenAd != null) {
            appOpenAd.recycle();
        }

        appOpenAd = new AdmobAppOpenAd(application, adUnitId);
    }
}
