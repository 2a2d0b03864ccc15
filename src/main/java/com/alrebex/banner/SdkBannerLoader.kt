package com.alrebex.banner

import android.content.Context
import ads.RXSdkAd
import ads.RXSdkAdWrapper

class SdkBannerLoader : RXSdkAdWrapper() {
    override fun loadBanner(
        context: Context,
        unitId: String,
        bidFloor: Double,
        adListener: RXSdkAd.RXBannerAdListener
    ) {
        // Each call builds a fresh BannerAd, so repeated loads never share state.
        BannerAd(context, unitId,bidFloor,adListener).load()
    }
    override fun loadBanner(
        context: Context,
        unitId: String,
        adListener: RXSdkAd.RXBannerAdListener
    ) {
        // Loading without a bid floor means a floor of 0.0; the request is otherwise the same as
        // the four-argument overload.
        loadBanner(context, unitId,0.0,adListener)
    }


}
