// Stand-in for AppLovin MAX's MaxAdapterInitializationParameters: the network's server parameters.
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

public class MaxAdapterInitializationParameters {
    private final Bundle serverParameters;

    public MaxAdapterInitializationParameters(Bundle serverParameters) {
        this.serverParameters = serverParameters;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }
}
