// Stand-in for AppLovin MAX's MaxRewardedAdapterListener: what an adapter tells MAX of a rewarded ad.
package com.applovin.mediation.adapter.listeners;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxRewardedAdapterListener {
    void onRewardedAdLoaded();

    void onRewardedAdLoadFailed(MaxAdapterError error);

    void onRewardedAdDisplayed();

    void onRewardedAdClicked();

    void onRewardedAdHidden();

    void onRewardedAdDisplayFailed(MaxAdapterError error);

    void onUserRewarded(MaxReward reward);
}
