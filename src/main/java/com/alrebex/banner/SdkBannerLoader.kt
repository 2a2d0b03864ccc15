/*
 * Plugs banner loading into BaseFormatLoader by creating a BannerAd for each request and calling
 * load on it right away.
 */
package com.alrebex.banner

import android.content.Context
import com.alrebex.out.AdSdk
import com.alrebex.out.BaseFormatLoader

class SdkBannerLoader : BaseFormatLoader() {
    override fun loadBanner(
        context: Context,
        unitId: String,
        bidFloor: Double,
        adListener: AdSdk.BannerAdListener
    ) {
        BannerAd(context, unitId,bidFloor,adListener).load()
    }
    override fun loadBanner(
        context: Context,
        unitId: String,
        adListener: AdSdk.BannerAdListener
    ) {
        // Without a bid floor, the request goes out with a floor of 0.0.
        loadBanner(context, unitId,0.0,adListener)
    }


}
