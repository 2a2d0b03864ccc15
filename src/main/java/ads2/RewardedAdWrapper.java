/*
 * Keeps one wrapper per ad unit id around a MAX rewarded ad. Every ad callback is forwarded to an
 * optional client listener, and reward, display, hide, click and revenue-paid events are also
 * reported to AdTracker. Callers get an instance through getInstance, attach listeners with the
 * setters, and drive the ad with loadAd, isReady and showAd.
 */
package ads2;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

import strings.StringDecoder;

public class RewardedAdWrapper {

    /**
     * Static cache keyed by ad unit id. Entries are added on first request and nothing in this
     * class removes them, so each wrapper stays reachable for the life of the class.
     */
    private static final Map<String, RewardedAdWrapper> instances = new HashMap<>();

    private MaxRewardedAdListener rewardedListener;
    private MaxRewardedAd rewardedAd;
    private MaxAdRevenueListener revenueListener;

    /**
     * A cache hit returns the existing wrapper and ignores the activity argument, so only the
     * activity from the first request for a unit id is used. For example, asking for unit "u" from
     * activity A and then from B returns the same wrapper, built with A.
     */
    public static RewardedAdWrapper getInstance(String unitId, Activity activity) {
        RewardedAdWrapper instance = instances.get(unitId);
        if (instance != null) {
            return instance;
        }
        instance = new RewardedAdWrapper(unitId, activity);
        instances.put(unitId, instance);
        return instance;
    }

    private RewardedAdWrapper(String unitId, Activity activity) {
        rewardedAd = MaxRewardedAd.getInstance(unitId, activity);
        // The callback fields are read when events fire, so a listener set after construction
        // still receives events. With no listener set, the tracked callbacks still reach
        // AdTracker.
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                if (rewardedListener != null) {
                    rewardedListener.onRewardedVideoStarted(ad);
                }
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                if (rewardedListener != null) {
                    rewardedListener.onRewardedVideoCompleted(ad);
                }
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if (rewardedListener != null) {
                    rewardedListener.onUserRewarded(ad, reward);
                }
                // Reward, display, hide and click are tracked, each after the client callback, so
                // a client listener that throws skips its tracking. Start, completion, load and
                // failure events are only forwarded.
                AdTracker.trackAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (rewardedListener != null) {
                    rewardedListener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (rewardedListener != null) {
                    rewardedListener.onAdLoadFailed(adUnitId, error);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (rewardedListener != null) {
                    rewardedListener.onAdDisplayed(ad);
                }
                AdTracker.trackAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (rewardedListener != null) {
                    rewardedListener.onAdHidden(ad);
                }
                AdTracker.trackAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
            }


            @Override
            public void onAdClicked(MaxAd ad) {
                if (rewardedListener != null) {
                    rewardedListener.onAdClicked(ad);
                }
                AdTracker.trackAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (rewardedListener != null) {
                    rewardedListener.onAdDisplayFailed(ad, error);
                }
            }
        });
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                AdTracker.trackAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
            }
        });
    }

    /**
     * Replaces any earlier listener; only one client listener is held at a time.
     */
    public void setListener(MaxRewardedAdListener listener) {
        rewardedListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public boolean isReady() {
        return rewardedAd.isReady();
    }

    public void showAd() {
        rewardedAd.showAd();
    }

    /**
     * Forwards s unchanged to the one-string showAd overload of MaxRewardedAd.
     */
    public void showAd(String s) {
        rewardedAd.showAd(s);
    }

    public void loadAd() {
        rewardedAd.loadAd();
    }

}
