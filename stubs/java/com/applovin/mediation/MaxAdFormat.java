// Stand-in for AppLovin MAX's MaxAdFormat: the format MAX asks an ad-view adapter for.
package com.applovin.mediation;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat();
}
