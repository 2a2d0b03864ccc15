// Stand-in for AppLovin MAX's MaxAdRevenueListener: the paid revenue of a shown ad.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
