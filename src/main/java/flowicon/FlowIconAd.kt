/*
 * Puts an offer's icon into the activity's content view as a square image, centred vertically at
 * the configured side, and reports its lifecycle and touch events to the controller. One image
 * view is reused across shows until dismiss drops it. A touch that moves past the touch slop drags
 * the icon by translation when dragging is allowed. A touch that never drags becomes a click,
 * which raises the offer's click count in the cache database.
 */
package flowicon

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.cache2.CacheDatabase
import app.flowicon.FlowIconController
import com.alrebex.ErrorCode
import com.alrebex.out.AdInfo
import com.bumptech.glide.Glide
import offer.OfferFlowIcon

/**
 * The flow icon ad that a flow icon load hands over: an icon view over the activity's content at
 * the left or right edge, draggable when its config says so. Its view events go to the controller.
 */
class FlowIconAd(
    private val context: Context,
    private val adInfo: AdInfo,
    offer: OfferFlowIcon,
    private val controller: FlowIconController
) {
    var offer: OfferFlowIcon = offer
        private set

    /**
     * Holds the builder defaults, draggable and left-aligned, until setConfig replaces them. Moves
     * read config.draggable on each event, so a later config applies to a view that is already
     * shown.
     */
    private var config = FlowIconConfig.Builder().build()
    private var iconView: ImageView? = null
    /**
     * Set by halfHide and cleared by the next touch down, which slides the icon back.
     */
    private var halfHidden = false

    fun setConfig(config: FlowIconConfig) {
        this.config = config
        // A config without a listener also sets the controller's listener to null.
        controller.eventListener = config.listener
    }

    fun show(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        if (content == null) {
            controller.onShowFailure(adInfo, ErrorCode.showFailed())
            return
        }
        var view = iconView
        // Recorded before creation so that onCreated fires only for a newly built view, not for a
        // re-show.
        val created = view == null
        if (view == null) {
            view = createView(activity)
            iconView = view
        }
        (view.parent as? ViewGroup)?.removeView(view)
        // Sixty dp in pixels, truncated: at density 2.75 this is 165.
        val size = iconSize()
        val side = if (config.alignLeft) Gravity.LEFT else Gravity.RIGHT
        // Translation is not reset here, so a dragged or half-hidden icon comes back at its old
        // offset.
        content.addView(view, FrameLayout.LayoutParams(size, size, side or Gravity.CENTER_VERTICAL))
        view.visibility = View.VISIBLE
        if (created) controller.onCreated(adInfo)
        controller.onShow(adInfo)
    }

    fun hide() {
        // The view stays attached and only turns GONE, so show can reuse it; onHide is sent even
        // when there is no view.
        iconView?.visibility = View.GONE
        controller.onHide(adInfo)
    }

    fun dismiss() {
        iconView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        iconView = null
        controller.onDismiss(adInfo)
    }

    /** Moves the icon half off the edge of its side. */
    fun halfHide() {
        val view = iconView ?: return
        halfHidden = true
        // Moves half the icon off screen: with 165 px, this is -82.5 on the left side or +82.5 on
        // the right.
        view.translationX = (if (config.alignLeft) -iconSize() else iconSize()) / 2f
    }

    /** Swaps in a refreshed offer and shows its icon. */
    fun refresh(requestId: String, offer: OfferFlowIcon) {
        this.offer = offer
        controller.offerFlowIcon = offer
        controller.requestId = requestId
        // Before the first show there is no view; createView later loads the new offer's icon
        // instead.
        iconView?.let { Glide.with(context).load(offer.icon).into(it) }
    }

    private fun iconSize() = (ICON_DP * context.resources.displayMetrics.density).toInt()

    @SuppressLint("ClickableViewAccessibility")
    private fun createView(activity: Activity): ImageView {
        val view = IconView(activity)
        Glide.with(context).load(offer.icon).into(view)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = controller.onViewAttached(v)
            override fun onViewDetachedFromWindow(v: View) {}
        })
        view.setOnClickListener {
            // A clicked offer is not served from the cache again (FlowIconDao: click_counts < 1).
            offer.clickCounts++
            CacheDatabase.database.flowIconDao().updateOfferById(offer)
            controller.onClick(adInfo)
        }
        val slop = ViewConfiguration.get(activity).scaledTouchSlop
        var downX = 0f
        var downY = 0f
        var startX = 0f
        var startY = 0f
        var dragging = false
        view.setOnTouchListener { v, event ->
            controller.onTouch(v, event)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    if (halfHidden) {
                        halfHidden = false
                        v.translationX = 0f
                        controller.onDetached()
                    }
                    downX = event.rawX
                    downY = event.rawY
                    startX = v.translationX
                    startY = v.translationY
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> if (config.draggable) {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    // Once dragging has started, moves follow the finger even inside the slop.
                    // With a slop of 24, a move of (15, 20) is 25 away and starts the drag.
                    if (dragging || Math.hypot(dx.toDouble(), dy.toDouble()) > slop) {
                        dragging = true
                        v.translationX = startX + dx
                        v.translationY = startY + dy
                    }
                }
                // The listener consumes every event, so the view never clicks on its own; a touch
                // that never dragged clicks here.
                MotionEvent.ACTION_UP -> if (!dragging) v.performClick()
            }
            true
        }
        return view
    }

    private inner class IconView(context: Context) : ImageView(context) {
        override fun onWindowVisibilityChanged(visibility: Int) {
            super.onWindowVisibilityChanged(visibility)
            controller.onWindowVisibility(visibility)
        }
    }

    companion object {
        private const val ICON_DP = 60
    }
}
