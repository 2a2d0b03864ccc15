// Stand-in for Fyber's InneractiveAdManager: records the app id it is initialised with.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public class InneractiveAdManager {
    /** The app id of the last initialize call, null before any. */
    public static String appId;

    public static void initialize(Context context, String appId) {
        InneractiveAdManager.appId = appId;
    }

    public static String getVersion() {
        return "stand-in";
    }
}
