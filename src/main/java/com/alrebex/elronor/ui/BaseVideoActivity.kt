/*
 * Base for the full-screen ad screens. onCreate reads the unit id, loads the template and then the
 * subclass's offer. Without an offer it hands over to dismissAd. With one, it locks the
 * orientation and then either plays the cached video or runs setupViews. After that it wires the
 * close and call-to-action views if the content has them. Show, click, close, reward and error
 * events go to the subclass's listener. closeAd reports the close before finishing, and a
 * completed video triggers the reward once.
 */
package com.alrebex.elronor.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import ads.orientation.OrientationUtils
import app.offer.repository.TemplateDao
import com.alrebex.ErrorCode
import com.alrebex.elronor.business.PlayerEventListener
import com.alrebex.elronor.business.VideoCacheManager
import com.alrebex.open.R
import offer.OfferVideo
import offer.SettingEntity
import offer.TemplateEntity

/**
 * The full-screen ad screen of a unit (extra "unit_id"): plays the offer's cached video, or lets the
 * subclass set up its own views; the close button appears after the unit's delay.
 */
abstract class BaseVideoActivity : Activity() {

    protected var unitId: String = ""
    protected var offer: OfferVideo? = null
    /**
     * Assigned in onCreate before loadOffer runs, so subclasses can read it from there on.
     */
    protected lateinit var template: TemplateEntity
    /**
     * Set at the first video completion and never cleared for this screen.
     */
    private var rewarded = false

    abstract fun getAdSetting(): SettingEntity

    abstract fun loadOffer(): OfferVideo?

    abstract fun getEventListener(): PlayerEventListener?

    abstract fun dismissAd()

    abstract fun isAdSupported(): Boolean

    open fun setupViews() {}

    open fun isFullScreen(): Boolean = true

    open fun onAdClick() {
        getEventListener()?.onAdClick(offer)
    }

    /** The close button: closes the ad. */
    protected open fun onCloseClick() {
        closeAd()
    }

    protected fun closeAd() {
        getEventListener()?.onAdClose(offer)
        finish()
    }

    /** Whether the video has played to its end. */
    protected fun isRewarded(): Boolean = rewarded

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        unitId = intent.getStringExtra("unit_id") ?: ""
        // The template is set before loadOffer, so the subclass can use it when picking the offer.
        template = TemplateDao.findTemplate(unitId)
        offer = loadOffer()
        // With no offer, the subclass's dismissAd runs before any layout is set or orientation is
        // locked.
        if (offer == null) {
            dismissAd()
            return
        }
        // The orientation is locked before the content is set up.
        OrientationUtils.lockOrientation(this, template.templateId)
        if (isAdSupported()) {
            playVideo(offer!!)
        } else {
            setupViews()
        }
        // The close and call-to-action views are looked up after the content is set, and a layout
        // without them is simply skipped. The close button is hidden by hideWithDelay using the
        // unit's setting, and a click on it goes through onCloseClick.
        findViewById<View>(R.id.roulax_ad_close)?.let { close ->
            OrientationUtils.hideWithDelay(close, getAdSetting())
            close.setOnClickListener { onCloseClick() }
        }
        findViewById<View>(R.id.roulax_ad_cta)?.setOnClickListener { onAdClick() }
    }

    private fun playVideo(video: OfferVideo) {
        setContentView(R.layout.roulax_activity_full_video)
        findViewById<TextView>(R.id.roulax_ad_cta)?.text = video.ctaText
        val videoView = findViewById<VideoView>(R.id.roulax_video_view)!!
        videoView.setOnCompletionListener {
            // Completion can fire again on replay, but the flag limits the reward to one per
            // screen.
            if (!rewarded) {
                rewarded = true
                getEventListener()?.onAdReward()
            }
        }
        videoView.setOnErrorListener { _, what, _ ->
            getEventListener()?.onAdError(offer, ErrorCode(what, "video play error"))
            // The error is reported and the screen finishes without onAdClose. Returning true
            // marks the error handled, so VideoView does not call the completion listener and no
            // reward is given.
            finish()
            true
        }
        // Plays the file the cache holds for the offer's URL, so the video must already be
        // downloaded.
        videoView.setVideoPath(VideoCacheManager.getVideoFile(this, video.videoUrl).path)
        videoView.start()
        // The show is reported right after start is called, not when the first frame appears.
        getEventListener()?.onAdShow(offer)
    }
}
