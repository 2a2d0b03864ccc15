/*
 * Native-ad entry point that builds a fresh NativeLoadTask for each call, so no load state is
 * shared between calls.
 */
package com.alrebex.nativead

import android.content.Context
import com.alrebex.out.AdSdk
import com.alrebex.out.BaseFormatLoader

/**
 * 原生广告加载类
 */
class NativeLoader : BaseFormatLoader() {

    override fun loadNative(context: Context, unitId: String, requestNum: Int, bidFloor: Double, adListener: AdSdk.NativeAdListener) {
        NativeLoadTask(
            context = context,
            unitId = unitId,
            bidFloor = bidFloor,
            loadListener = adListener
        ).setRequestNum(requestNum).reload()
    }

    /**
     * Uses a bid floor of 0.0.
     */
    override fun loadNative(context: Context, unitId: String, requestNum: Int, adListener: AdSdk.NativeAdListener) {
        loadNative(context, unitId, requestNum, 0.0, adListener)
    }

}
