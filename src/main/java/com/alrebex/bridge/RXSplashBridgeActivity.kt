/*
 * Hosts a splash ad in its own activity. onCreate shows the app icon and name, reads the unit id
 * from the intent, and then fetches both a listener and a prepared splash ad from RxSdkBridge
 * under that id. The ad's events are passed on to that listener keyed by unit id. The activity
 * finishes on dismissal or on any show failure. Each setup failure is also reported through
 * onShowFailure before the activity finishes.
 */
package com.alrebex.bridge

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alrebex.ErrorCode
import com.alrebex.open.R
import com.alrebex.out.AdInfo
import com.alrebex.out.splash.RXSplashEventListener
import ad.util.AppInfo
import ad.util.LogUtil

class RXSplashBridgeActivity : Activity() {
    /**
     * Stays null if no listener was registered for the unit id. Every relay uses ?., so events are
     * then dropped silently.
     */
    private var mRXSplashListener: SplashCallback? = null
    private val eventListener = object : RXSplashEventListener {
        override fun onShowFailure(adInfo: AdInfo, error: ErrorCode) {
            LogUtil.error("Bridge Splash onShowFailure==>$error")
            mRXSplashListener?.onShowFailure(adInfo.unitId, error.msg)
            finish()
        }

        override fun onDismiss(adInfo: AdInfo) {
            LogUtil.error("Bridge Splash onDismiss")
            mRXSplashListener?.onDismiss(adInfo.unitId)
            finish()
        }

        // Click and show success leave the activity open; only failure and dismiss end it.
        override fun onClick(adInfo: AdInfo) {
            LogUtil.error("Bridge Splash onClick")
            mRXSplashListener?.onClick(adInfo.unitId)
        }

        override fun onShowSuccess(adInfo: AdInfo) {
            LogUtil.error("Bridge Splash onShowSuccess")
            mRXSplashListener?.onShowSuccess(adInfo.unitId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.roulax_activity_bridge_splash)
        findViewById<ImageView>(R.id.rx_bridge_splash_game_icon)!!
            .setImageDrawable(AppInfo.getAppIcon(this))
        findViewById<TextView>(R.id.rx_bridge_splash_game_name)!!.text = AppInfo.getAppName(this)
        val unitId = intent.getStringExtra("unit_id")
        // The listener is looked up before the unit id check so even an empty id can still report
        // a failure to whoever registered one; a missing extra looks up "" (the map takes no null).
        mRXSplashListener = RxSdkBridge.getSplashListener(unitId ?: "")
        if (TextUtils.isEmpty(unitId)) {
            LogUtil.error("Bridge Splash unit_id isEmpty")
            // With no id, a placeholder AdInfo built from "unknown" is reported instead.
            mRXSplashListener?.onShowFailure(
                AdInfo("unknown").toString(),
                ErrorCode.UNKNOWN_ERROR.msg
            )
            finish()
            return
        }
        val rxSplashAd = RxSdkBridge.getSplashAd(unitId!!)
        if (rxSplashAd == null) {
            LogUtil.error("Bridge RXSplashAd is null")
            mRXSplashListener?.onShowFailure(AdInfo(unitId).toString(), "Bridge RXSplashAd is null")
            finish()
            return
        }
        // Attached before the view is created and added, so the ad's callbacks reach this
        // activity's listener.
        rxSplashAd.setEventListener(eventListener)
        val splashView = rxSplashAd.createView(this)
        // A null view means nothing can be shown, so this is reported as a show failure and the
        // activity closes.
        if (splashView != null) {
            findViewById<FrameLayout>(R.id.rx_bridge_splash_container)!!.addView(splashView)
        } else {
            LogUtil.error("Bridge Splash view isEmpty")
            mRXSplashListener?.onShowFailure(AdInfo(unitId).toString(), "Bridge Splash view is null")
            finish()
        }
    }
}
