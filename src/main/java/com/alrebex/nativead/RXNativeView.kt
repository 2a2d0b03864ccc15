/*
 * Turns one cached native offer into a clickable view and reports its lifecycle. render inflates
 * the layout, fills it from the offer, wires the clicks and an attach listener, and passes the
 * view to the render listener. Attaching the view fires onShow, and a tap on the view or its
 * button fires onClick. Every step is logged through report with the same unit, template, offer
 * and request ids. The listener may be unset, and it hears the render, show and click outcomes.
 */
package com.alrebex.nativead

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ads.orientation.TrackerHub
import app.analytics.EventLogger
import app.callback.JumpCallback
import app.constants.EventNames
import app.jump.JumpResult
import app.jump.SplashJumpHandler
import app.offer.repository.OfferNativeRepository
import com.alrebex.ErrorCode
import com.alrebex.open.R
import com.alrebex.out.AdInfo
import com.alrebex.out.nativead.NativeAd
import com.alrebex.out.nativead.NativeRenderListener
import com.bumptech.glide.Glide
import offer.OfferNative

/**
 * One loaded native offer: render builds its view (title, intro, icon, image, call to action); once
 * the view is attached the impression is reported and the cached offer removed; a click runs the jump.
 */
class RXNativeView(val requestId: String, private val offer: OfferNative, private val context: Context) : NativeAd {

    private val adInfo = AdInfo(offer.unitId)
    private var listener: NativeRenderListener? = null
    /**
     * Guards onShow so the impression, the cache deletion and onAdShow happen once per instance,
     * even if the view is attached again after a detach or render builds a second view.
     */
    private var shown = false

    override fun setRXNativeListener(listener: NativeRenderListener) {
        this.listener = listener
    }

    override fun render() {
        report(EventNames.EVENT_NATIVE_RENDER)
        val view = try {
            LayoutInflater.from(context).inflate(R.layout.roulax_native_large, null)
        } catch (e: Exception) {
            // On an inflate failure the listener gets onRenderFail and no view, and the render
            // event logged above has no matching success.
            EventLogger.logAdFailure(EventNames.EVENT_NATIVE_RENDER_FAILURE, offer.unitId, offer.templateId, offer.offerId, requestId, e.message)
            listener?.onRenderFail(adInfo, ErrorCode.showFailed())
            return
        }
        // The layout must hold each of these ids. A missing one throws from the non-null
        // assertion, and then neither success nor failure is reported.
        view.findViewById<TextView>(R.id.roulax_tv_native_name)!!.text = offer.getTitle()
        view.findViewById<TextView>(R.id.roulax_tv_native_intro)!!.text = offer.getDescription()
        val cta = view.findViewById<TextView>(R.id.roulax_btn_native_install)!!
        cta.text = offer.getCtaText()
        Glide.with(context).load(offer.getIcon()).into(view.findViewById<ImageView>(R.id.roulax_iv_native_icon)!!)
        Glide.with(context).load(offer.getImageUrl()).into(view.findViewById<ImageView>(R.id.roulax_iv_native_img)!!)
        view.setOnClickListener { onClick() }
        cta.setOnClickListener { onClick() }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                onShow()
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
        report(EventNames.EVENT_NATIVE_RENDER_SUCCESS)
        listener?.onRenderSuccess(view)
    }

    private fun onShow() {
        if (shown) return
        shown = true
        report(EventNames.EVENT_NATIVE_SHOW)
        TrackerHub.trackAll(offer.impressionUrls)
        // Deletion happens at first show, not at render, so an offer that is rendered but never
        // attached stays cached.
        OfferNativeRepository.deleteNative(offer.uniqueId)
        listener?.onAdShow(adInfo)
    }

    private fun onClick() {
        report(EventNames.EVENT_NATIVE_CLICK)
        SplashJumpHandler(context, offer.unitId).jump(offer, object : JumpCallback {
            override fun onStart(jumpResult: JumpResult?) {}

            override fun onClickJumpSuccess(jumpResult: JumpResult?, jumpFailReason: JumpResult.JumpFailReason?) {
                report(EventNames.EVENT_NATIVE_JUMP_SUCCESS)
            }

            override fun onClickJumpFailure(jumpResult: JumpResult?, jumpFailReason: JumpResult.JumpFailReason?) {
                report(EventNames.EVENT_NATIVE_JUMP_FAILURE)
            }

            override fun onJump2TargetSuccess(jumpResult: JumpResult?, jumpFailReason: JumpResult.JumpFailReason?) {
                report(EventNames.EVENT_NATIVE_JUMP_TARGET_SUCCESS)
            }

            override fun onJump2TargetFailure(jumpResult: JumpResult?, jumpFailReason: JumpResult.JumpFailReason?) {
                report(EventNames.EVENT_NATIVE_JUMP_TARGET_FAILURE)
            }
        })
        // Notice tracking and onAdClick follow the call to jump directly, so they run on every
        // click whatever the jump's outcome. Clicks, unlike shows, are not deduplicated.
        TrackerHub.trackAll(offer.noticeUrl)
        report(EventNames.EVENT_NATIVE_NOTICE)
        listener?.onAdClick(adInfo)
    }

    private fun report(key: String) {
        EventLogger.logAdEvent(key, offer.unitId, offer.templateId, offer.offerId, requestId, null)
    }

}
