// Stand-in for AppLovin MAX's MaxRewardImpl: the default reward an adapter reports.
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxReward;

public class MaxRewardImpl implements MaxReward {
    public static MaxReward createDefault() {
        return new MaxRewardImpl();
    }
}
