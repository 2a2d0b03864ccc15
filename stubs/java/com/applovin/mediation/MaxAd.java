// Stand-in for AppLovin MAX's MaxAd: the loaded ad's network, unit, revenue and network placement.
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();

    String getAdUnitId();

    double getRevenue();

    String getNetworkPlacement();
}
