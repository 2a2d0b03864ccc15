// Stand-in for AppLovin MAX's MaxAdView (banner): a plain view; loadAd posts onAdLoaded on the main
// looper for a non-empty unit id (else onAdLoadFailed); no auto-refresh.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final MaxInterstitialAd unit;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        unit = new MaxInterstitialAd(adUnitId, activity);
        setBackgroundColor(0xFF3366CC);
    }

    public String getAdUnitId() {
        return unit.adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        unit.revenueListener = listener;
    }

    public void loadAd() {
        MaxInterstitialAd.MAIN.post(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(unit.adUnitId)) {
                listener.onAdLoadFailed(unit.adUnitId, MaxInterstitialAd.error("empty ad unit id"));
                return;
            }
            MaxAd ad = unit.ad();
            listener.onAdLoaded(ad);
            if (unit.revenueListener != null) unit.revenueListener.onAdRevenuePaid(ad);
        });
    }

    /**
     * Empty here; AppLovin's MaxAdView refreshes banners on a timer, which this stub never does.
     */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }
}
