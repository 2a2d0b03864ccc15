package com.appsflyer;

import android.net.Uri;
import android.text.TextUtils;

import ad.util.DeviceInfo;

/** Switches, read from the manifest meta-data (give values as @string references). */
public class Switches {
    private static String get(String key) {
        // Null before the Application is set, so every switch reads as off then.
        return AppHolder.getApplication() == null ? null : DeviceInfo.getMetaData(AppHolder.getApplication(), key);
    }

    private static boolean on(String key) {
        // Only "true", in any letter case, turns a switch on; absent or other values mean off.
        return Boolean.parseBoolean(get(key));
    }

    /** New SDK path. */
    public static boolean isNewSdk() {
        return on("switch.new_sdk");
    }

    /** Misc mediation. */
    public static boolean isMediationOn() {
        return on("switch.mediation");
    }

    /** Network optimisation. */
    public static boolean isNetOptOn() {
        return on("switch.net_opt");
    }

    /** Revenue tracking. */
    public static boolean isRevenueOn() {
        return on("switch.revenue");
    }

    /** GoldSource. */
    public static boolean isGoldSourceOn() {
        return on("switch.gold_source");
    }

    /** GoldSource key, also the revenue event prefix. */
    public static String goldSourceKey() {
        String key = get("switch.gold_source_key");
        // Never null: a missing key gives an empty string.
        return key == null ? "" : key;
    }

    /** The URL with its scheme and host replaced by the server.host setting's, when it is set. */
    public static String serverUrl(String url) {
        String host = get("server.host");
        // With no host set, or a null url, the url comes back unchanged.
        if (TextUtils.isEmpty(host) || url == null) return url;
        Uri server = Uri.parse(host);
        // Only scheme and authority change; path, query and fragment stay as they were in the url.
        return Uri.parse(url).buildUpon().scheme(server.getScheme()).encodedAuthority(server.getEncodedAuthority()).build().toString();
    }
}
