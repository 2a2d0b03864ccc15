// Stand-in for AppLovin MAX's MaxInterstitialAd: loads by posting onAdLoaded on the main looper for a
// non-empty unit id (onAdLoadFailed for one starting "nofill"); showAd posts displayed, revenue paid, (rewarded: user rewarded,) hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    /** The network name the stand-in's ads report. */
    public static final String NETWORK = "AppLovin";
    /** The revenue each shown stand-in ad pays. */
    public static final double REVENUE = 0.01;

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    final String adUnitId;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    boolean ready;

    /**
     * The activity is ignored in this stub.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        MAIN.post(() -> {
            // Any unit id starting "nofill" fails here by a stub rule; AppLovin decides fill on
            // its own servers.
            if (TextUtils.isEmpty(adUnitId) || adUnitId.startsWith("nofill")) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, error("no fill"));
                return;
            }
            ready = true;
            if (listener != null) listener.onAdLoaded(ad());
        });
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        if (!ready) {
            if (listener != null) listener.onAdDisplayFailed(ad(), error("not ready"));
            return;
        }
        ready = false;
        MaxAd ad = ad();
        MAIN.post(() -> {
            if (listener != null) listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            rewardUser(ad);
            if (listener != null) listener.onAdHidden(ad);
        });
    }

    void rewardUser(MaxAd ad) {
    }

    MaxAd ad() {
        return new MaxAd() {
            public String getNetworkName() {
                return NETWORK;
            }

            public String getAdUnitId() {
                return adUnitId;
            }

            // Fixed in this stub, while AppLovin reports each impression's estimated revenue.
            public double getRevenue() {
                return REVENUE;
            }

            public String getNetworkPlacement() {
                return adUnitId;
            }
        };
    }

    static MaxError error(String message) {
        return new MaxError() {
            public String getMessage() {
                return message;
            }

            public String getAdLoadFailureInfo() {
                return message;
            }
        };
    }
}
