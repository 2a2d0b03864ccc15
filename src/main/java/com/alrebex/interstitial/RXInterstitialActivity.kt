/*
 * Displays the cached interstitial offer for the activity's unit id and forwards its events to the
 * owning wrapper. loadOffer reads the offer from OfferInterstitialRepository and fetches the
 * wrapper from InterstitialRegistry, and getEventListener then exposes that wrapper's dispatcher.
 * setupViews picks the full or half layout, fills in the text and loads the image with Glide. A
 * ready image reports a show, and a failed load reports an error. Dismissing reports a show
 * failure and clicking reports a click, and both close the activity.
 */
package com.alrebex.interstitial

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import com.alrebex.ErrorCode
import com.alrebex.open.R
import com.alrebex.elronor.business.PlayerEventListener
import com.alrebex.elronor.ui.BaseVideoActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import offer.SettingEntity
import offer.OfferVideo
import ads.orientation.OrientationUtils
import app.offer.repository.OfferInterstitialRepository
import app.offer.repository.SettingDao
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class RXInterstitialActivity : BaseVideoActivity() {

    private var adWrapper: InterstitialAdWrapper? = null

    /**
     * Lazy, so the lookup runs on the first getAdSetting call; a unit without its own setting
     * falls back to the interaction setting.
     */
    private val interSetting: SettingEntity by lazy {
        SettingDao.findSetting(unitId) ?: SettingDao.getInteractionAdSetting()
    }

    override fun getAdSetting(): SettingEntity {
        return interSetting
    }

    override fun loadOffer(): OfferVideo? {
        val cachedOffer = OfferInterstitialRepository.getInterstitial(unitId)
        // adWrapper is set only when an offer is cached, so with no offer getEventListener returns
        // null and every callback is skipped.
        cachedOffer?.let {
            // The wrapper is found by the offer's own unitId.
            adWrapper = InterstitialRegistry.get(cachedOffer.unitId)
        }
        return cachedOffer
    }

    override fun getEventListener(): PlayerEventListener? = adWrapper?.wrapperListener

    override fun setupViews() {
        setContentView( if (isFullScreen()) R.layout.roulax_activity_interstitial else R.layout.roulax_activity_interstitial_half)
        // loadImage runs before the offer is checked, so a null offer gives a null URL and an
        // image-empty error.
        loadImage(offer?.getImageUrl())
        offer?.let {

            // The CTA view is force-unwrapped while the description uses a safe call, so only the
            // CTA must exist in both layouts.
            findViewById<TextView>(R.id.roulax_ad_cta)!!.text = it.getCtaText()
            findViewById<TextView>(R.id.roulax_ad_desc)?.text = it.getDescription()
        }
    }

    override fun dismissAd() {
        // Closing without a click is reported as a show failure with no offer.
        adWrapper?.wrapperListener?.onAdError(null, ErrorCode.showFailed())
        finish()
    }

    override fun onAdClick() {
        adWrapper?.wrapperListener?.onAdClick(offer)
        finish()
    }

    override fun isAdSupported(): Boolean {
        // Both this check and isFullScreen use the template id and image URL; they differ only in
        // which OrientationUtils test they call.
        return OrientationUtils.isTemplate(template.getTemplateId(),offer?.getImageUrl())
    }

    override fun isFullScreen(): Boolean {
        return OrientationUtils.shouldSkipTemplate(template.getTemplateId(),offer?.getImageUrl())
    }


    private fun loadImage(url: String?) {
        if (url.isNullOrEmpty()) {
            getEventListener()?.onAdError(offer, ErrorCode.imageUrlEmpty())
            return
        }

        // The image view is force-unwrapped, so both layouts must contain it.
        val imageView = findViewById<ImageView>(R.id.roulax_inter_image)!!
        val load = Glide.with(imageView.context)
            .load(url)
            .timeout(10000)

        load.listener(object : RequestListener<Drawable> {

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // Only the first listed cause is inspected. Anything other than HttpException, including a
                // null cause, is reported as code 9019 with its message or "unknown".
                val cause: Throwable? = e?.rootCauses?.getOrNull(0)
                if (cause is com.bumptech.glide.load.HttpException) {
                    getEventListener()?.onAdError(offer, ErrorCode.imageLoadFailed())
                } else {
                    getEventListener()?.onAdError(offer, ErrorCode("9019", cause?.localizedMessage ?: "unknown"))
                }
                // Returning false leaves Glide to run its normal failure handling on the target.
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // The ad counts as shown only once the image drawable is ready, not when the
                // activity opens.
                getEventListener()?.onAdShow(offer)
                // Returning false lets Glide put the drawable into the view itself.
                return false
            }
        })
            .into(imageView)
    }
}
