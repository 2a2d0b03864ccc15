// Stand-in for AppLovin MAX's MaxError: a failed load's message and failure info.
package com.applovin.mediation;

public interface MaxError {
    String getMessage();

    String getAdLoadFailureInfo();
}
