// Stand-in for Google Mobile Ads' AppOpenAd: load posts onAdLoaded on the main looper for a non-empty
// unit id (else onAdFailedToLoad); show calls showed, impression, then dismissed (while failShows, failed to show).
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    /** How many app-open ads the stand-in has loaded and shown. */
    public static int loads, shows;
    /** Set by a test: show reports a failure to show. */
    public static boolean failShows;

    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                loadCallback.onAdFailedToLoad(new LoadAdError(1, "empty ad unit id"));
                return;
            }
            loads++;
            loadCallback.onAdLoaded(new AppOpenAd());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        shows++;
        if (callback == null) return;
        if (failShows) {
            callback.onAdFailedToShowFullScreenContent(new AdError(0, "failed to show"));
            return;
        }
        // All three callbacks run before show returns, while the real ad is dismissed only when
        // the user closes it.
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        callback.onAdDismissedFullScreenContent();
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }
}
