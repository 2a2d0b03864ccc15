/*
 * Builds the view for one splash offer and drives its lifetime through the adapter. The adapter
 * receives show success or failure from the image load, clicks, and one dismiss. Readiness comes
 * from SplashRequest, which sets imageReady once its image preload finishes. Each createView call
 * has its own dismissed flag, so the countdown, the skip button and the call to action of that
 * view together dismiss it once.
 */
package com.alrebex.splash

import android.app.Activity
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alrebex.ErrorCode
import com.alrebex.open.R
import com.alrebex.out.AdInfo
import com.alrebex.out.splash.RXSplashEventListener
import com.alrebex.out.splash.SplashAd
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.util.concurrent.atomic.AtomicBoolean
import offer.OfferSplash

/**
 * A loaded splash offer: its view shows the image, a call to action that jumps and dismisses, and
 * a skip button counting down the seconds until the splash dismisses itself.
 */
class RXSplashAd(private val offer: OfferSplash, private val adapter: OfferSplashAdapter) : SplashAd {

    private val adInfo = AdInfo(offer.unitId)

    /**
     * Written from the Glide callback in SplashRequest and read through isReady, possibly on
     * another thread, which is why it is volatile.
     */
    @Volatile
    var imageReady = false

    override fun isReady(): Boolean = imageReady

    override fun setEventListener(listener: RXSplashEventListener) {
        adapter.setEventListener(listener)
    }

    override fun createView(activity: Activity): View? {
        val land = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val view = try {
            // The layout follows the activity's current orientation. An inflate failure reports
            // showFailed and returns null.
            LayoutInflater.from(activity).inflate(if (land) R.layout.roulax_template_splash_land else R.layout.roulax_template_splash_port, null)
        } catch (e: Exception) {
            adapter.onShowFailure(adInfo, ErrorCode.showFailed())
            return null
        }
        // Show success is reported when the image is ready, not when the view is built. Both
        // callbacks return false, so Glide still delivers the result to the ImageView.
        Glide.with(activity).load(offer.imageUrl).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                adapter.onShowFailure(adInfo, ErrorCode.showFailed())
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                adapter.onShowSuccess(adInfo)
                return false
            }
        }).into(view.findViewById<ImageView>(R.id.roulax_splash_content)!!)
        val dismissed = AtomicBoolean(false) // each view is dismissed once
        val cta = view.findViewById<TextView>(R.id.roulax_splash_cta)!!
        cta.text = offer.ctaText
        cta.setOnClickListener {
            // The click reaches the adapter before the dismiss, and the dismiss is flagged as a
            // click.
            adapter.onClick(adInfo)
            dismiss(dismissed, true)
        }
        val skip = view.findViewById<TextView>(R.id.roulax_splash_skip)!!
        skip.setOnClickListener { dismiss(dismissed, false) }
        countDown(skip, COUNTDOWN_SECONDS, dismissed)
        return view
    }

    /**
     * Example with 5: the skip button reads 5, 4, 3, 2, 1 a second apart, and the call with 0
     * dismisses without a click about five seconds after createView. A skip or a click sets the
     * flag, and the chain stops at its next tick.
     */
    private fun countDown(skip: TextView, seconds: Int, dismissed: AtomicBoolean) {
        if (dismissed.get()) return
        if (seconds <= 0) {
            dismiss(dismissed, false)
            return
        }
        skip.text = seconds.toString()
        skip.postDelayed({ countDown(skip, seconds - 1, dismissed) }, 1000)
    }

    private fun dismiss(dismissed: AtomicBoolean, isClick: Boolean) {
        if (!dismissed.compareAndSet(false, true)) return
        adapter.onDismiss(adInfo, isClick)
    }

    companion object {
        private const val COUNTDOWN_SECONDS = 5
    }
}
