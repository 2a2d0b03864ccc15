/*
 * Loads and shows one banner unit. load first checks that the SDK is initialized, then takes a
 * still-valid cached offer or asks the server. The bid answer comes back through onResponse or
 * onError. loaded stores the offer and sets status 1, and fail sets status 2; both tell the load
 * listener. render needs a loaded offer and builds a new view on each call. Show, click and close
 * events go to the render listener, and every event is logged with this instance's request id and
 * the offer id once known.
 */
package com.alrebex.banner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import ad.unit.BiddingAdUnit
import ads.orientation.TrackerHub
import app.analytics.EventLogger
import app.callback.JumpCallback
import app.constants.EventNames
import app.jump.JumpResult
import app.jump.SplashJumpHandler
import app.offer.repository.OfferBannerRepository
import com.alrebex.ErrorCode
import com.alrebex.SdkState
import com.alrebex.open.R
import com.alrebex.out.AdInfo
import com.alrebex.out.AdSdk
import com.alrebex.out.banner.BannerRenderListener
import com.bumptech.glide.Glide
import offer.OfferBanner
import org.json.JSONArray
import com.alrebex.out.banner.BannerAd as RXBannerAd

/**
 * One banner unit: load takes the unit's cached offer while valid, else a bid; render builds the
 * view (the offer's markup in a web view, else icon, title, intro, install and close), reports the
 * show once attached, runs the jump on click, and on close leaves its parent and reports the close.
 */
class BannerAd(
    private val context: Context,
    private val unitId: String,
    bidFloor: Double,
    private val listener: AdSdk.BannerAdListener
) : BiddingAdUnit(unitId, bidFloor), RXBannerAd {

    private val adInfo = AdInfo(unitId)
    /**
     * Generated once per instance, so every reload and every event of this object share the same
     * request id.
     */
    private val requestId = generateRequestId()
    private var offer: OfferBanner? = null
    private var renderListener: BannerRenderListener? = null
    /**
     * Set once and never reset, so a second render of the same ad does not report the show again.
     */
    private var shown = false

    override fun getAdType(): Int = 2

    fun load() {
        reload()
        log(EventNames.EVENT_LOAD_BANNER)
        // The load event is logged before this check, so a load made before init is still counted.
        if (!SdkState.isInitialized()) {
            fail(ErrorCode.sdkNotInitialized())
            return
        }
        val cached = OfferBannerRepository.getBannerByUnitId(unitId)
        // A cached offer is used if isCacheValid accepts the unit's cacheTime. It goes straight to
        // loaded without the isParamsValid check that server offers pass.
        if (cached != null && cached.isCacheValid(unitSetting.cacheTime)) {
            loaded(cached)
        } else {
            requestFromServer(requestId)
        }
    }

    override fun onResponse(what: String, json: String) {
        val banner = OfferBanner()
        // Only the first offer in the response array is read.
        banner.fromJson(JSONArray(json).getJSONObject(0))
        // The unit id and request id are stamped before validation and storage, so the stored row
        // belongs to this unit.
        banner.unitId = unitId
        banner.requestId = requestId
        if (!banner.isParamsValid()) {
            fail(ErrorCode.invalidOffer())
            return
        }
        // The offer is stored before the listener hears success, so a later load can take it from
        // the cache.
        OfferBannerRepository.insertBanner(banner)
        loaded(banner)
    }

    override fun onError(what: String, error: ErrorCode) {
        fail(error)
    }

    private fun loaded(banner: OfferBanner) {
        offer = banner
        // In this class, status 1 marks a loaded offer and status 2 a failed load.
        setLoadStatus(1)
        log(EventNames.EVENT_LOAD_BANNER_SUCCESS)
        listener.onLoadSuccess(adInfo, this)
    }

    private fun fail(error: ErrorCode) {
        setLoadStatus(2)
        EventLogger.logAdFailure(EventNames.EVENT_LOAD_BANNER_FAILURE, unitId, getTemplate().getTemplateId().toString(), "", requestId, error.msg)
        listener.onLoadFailure(adInfo, error)
    }

    override fun setRXBannerListener(listener: BannerRenderListener) {
        renderListener = listener
    }

    override fun render() {
        log(EventNames.EVENT_BANNER_RENDER)
        val banner = offer
        // Calling render before a successful load reports notReadyError and returns no view.
        if (banner == null) {
            log(EventNames.EVENT_BANNER_RENDER_FAILURE)
            renderListener?.onRenderFail(adInfo, ErrorCode.notReadyError())
            return
        }
        // Inflated with no parent, so the caller adds the returned view to its own container.
        val view = LayoutInflater.from(context).inflate(R.layout.roulax_banner_small, null)
        // Non-empty markup takes the web view path, and the title, intro, install text and icon
        // are not filled. Otherwise the native fields are filled from the offer.
        if (banner.adm.isNotEmpty()) {
            // A new WebView is made on each render, and the markup is loaded with no base URL.
            val web = WebView(context)
            web.loadDataWithBaseURL(null, banner.adm, "text/html", "utf-8", null)
            view.findViewById<ViewGroup>(R.id.roulax_layer_banner_adm)!!.addView(web)
            log(EventNames.EVENT_BANNER_ADM_SHOW)
        } else {
            view.findViewById<TextView>(R.id.roulax_tv_banner_name)!!.text = banner.getTitle()
            view.findViewById<TextView>(R.id.roulax_tv_banner_intro)!!.text = banner.getDescription()
            view.findViewById<TextView>(R.id.roulax_btn_banner_install)!!.text = banner.getCtaText()
            Glide.with(context).load(banner.getIcon()).into(view.findViewById<ImageView>(R.id.roulax_iv_banner_icon)!!)
        }
        // Both the whole view and the install button route to onClick.
        view.setOnClickListener { onClick(banner) }
        view.findViewById<View>(R.id.roulax_btn_banner_install)!!.setOnClickListener { onClick(banner) }
        // Close removes the view from its parent, if any, and reports the close. The offer is
        // kept, so render can be called again.
        view.findViewById<View>(R.id.roulax_btn_banner_close)!!.setOnClickListener {
            log(EventNames.EVENT_BANNER_CLOSE)
            (view.parent as? ViewGroup)?.removeView(view)
            renderListener?.onAdClose(adInfo)
        }
        // The show is counted when the view is attached to a window, not at render. A view that is
        // never attached reports no show and fires no impression URLs.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (shown) return
                shown = true
                log(EventNames.EVENT_BANNER_SHOW)
                TrackerHub.trackAll(banner.impressionUrls)
                renderListener?.onAdShow(adInfo)
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
        log(EventNames.EVENT_BANNER_RENDER_SUCCESS)
        renderListener?.onRenderSuccess(view)
    }

    private fun onClick(banner: OfferBanner) {
        log(EventNames.EVENT_BANNER_CLICK)
        // A new jump handler is made per click, and its callbacks only log events.
        SplashJumpHandler(context, unitId).jump(banner, object : JumpCallback {
            override fun onStart(jumpResult: JumpResult?) {}

            override fun onClickJumpSuccess(jumpResult: JumpResult?, jumpFailReason: JumpResult.JumpFailReason?) {
                log(EventNames.EVENT_BANNER_JUMP_SUCCESS)
            }

            override fun onClickJumpFailure(jumpResult: JumpResult?, jumpFailReason: JumpResult.JumpFailReason?) {
                log(EventNames.EVENT_BANNER_JUMP_FAILURE)
            }

            override fun onJump2TargetSuccess(jumpResult: JumpResult?, jumpFailReason: JumpResult.JumpFailReason?) {
                log(EventNames.EVENT_BANNER_JUMP_TARGET_SUCCESS)
            }

            override fun onJump2TargetFailure(jumpResult: JumpResult?, jumpFailReason: JumpResult.JumpFailReason?) {
                log(EventNames.EVENT_BANNER_JUMP_TARGET_FAILURE)
            }
        })
        // The notice URLs and onAdClick fire right after the jump starts, without waiting for the
        // jump result.
        TrackerHub.trackAll(banner.noticeUrl)
        log(EventNames.EVENT_BANNER_NOTICE)
        renderListener?.onAdClick(adInfo)
    }

    private fun log(key: String) {
        // Before a load succeeds, the offer id is logged as null.
        EventLogger.logAdEvent(key, unitId, getTemplate().getTemplateId().toString(), offer?.offerId, requestId, null)
    }

}
