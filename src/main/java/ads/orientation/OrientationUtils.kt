/*
 * Groups integer template ids into orientation and display categories, requests a matching screen
 * orientation for an activity, and reveals a view in a chosen corner after a delay. Each id list
 * is built lazily on first use, and the combined portrait and landscape lists join the video and
 * interstitial lists. isTemplate is the first test inside shouldSkipTemplate. Both lock methods
 * compare against the current configuration and return true only when they requested a new
 * orientation.
 */
package ads.orientation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import ad.util.LogUtil
import offer.SettingEntity
import offer.OfferVideo as TemplateDao

object OrientationUtils {

    /**
     * These end-card lists are matched only by lockOrientationForOffer; the other lists serve the
     * id-based methods.
     */
    private val portraitEndCard by lazy { listOf(101, 102, 103, 104, 105) }
    private val landscapeEndCard by lazy { listOf(106, 107, 108) }

    private val videoPortrait by lazy { listOf(10011) }
    private val videoLandscape by lazy { listOf(10012) }

    private val interPortrait by lazy { listOf(10001, 10003, 10005, 10007, 10009) }
    private val interLandscape by lazy { listOf(10002, 10004, 10006, 10008, 10010) }

    /**
     * Concatenation keeps order, so temPortrait is 10011, 10001, 10003, 10005, 10007, 10009.
     */
    private val temPortrait by lazy { videoPortrait + interPortrait }
    private val temLandscape by lazy { videoLandscape + interLandscape }

    private val interVideo by lazy { listOf(10001, 10002) }

    /**
     * Includes 0, so id 0 counts here whenever the image is null or empty.
     */
    private val hybridVideo by lazy { listOf(0, 10007, 10008, 10009, 10010) }

    private val halfInterstitial by lazy { listOf(10005, 10006, 10009, 10010) }
    fun isTemplate(temId: Int, image: String?): Boolean {
        LogUtil.debug(
            "templateIs is $temId"
        )
        // interVideo ids match regardless of image, while hybridVideo ids match only without an
        // image: isTemplate(10007, "") is true, isTemplate(10007, "a.png") is false.
        if (interVideo.contains(temId)) return true
        if (hybridVideo.contains(temId)) {
            if (image.isNullOrEmpty()) return true
        }
        return false
    }
    /**
     * Returns false only for a halfInterstitial id that isTemplate rejects: 10005 gives false,
     * 10009 with an image gives false, 10009 without one gives true, and 10003 gives true.
     */
    fun shouldSkipTemplate(temId: Int, image: String?): Boolean {
        if (isTemplate(temId, image)) return true
        if (!halfInterstitial.contains(temId)) return true
        return false
    }
    @SuppressLint("SourceLockedOrientationActivity")
    fun lockOrientation(activity: Activity, temId: Int): Boolean {
        val currentOrientation = activity.resources.configuration.orientation
        return when {
            // If the activity already has the target orientation, nothing is requested and the
            // result is false.
            temPortrait.contains(temId) && currentOrientation != Configuration.ORIENTATION_PORTRAIT -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                true
            }
            temLandscape.contains(temId) && currentOrientation != Configuration.ORIENTATION_LANDSCAPE -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                true
            }
            else -> false
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    fun lockOrientationForOffer(activity: Activity, offer: TemplateDao): Boolean {
        val currentOrientation = activity.resources.configuration.orientation
        // A non-numeric templateId becomes 0, which is in neither end-card list, so no orientation
        // is requested.
        val id = offer.templateId.toIntOrNull() ?: 0
        return when {
            portraitEndCard.contains(id) && currentOrientation != Configuration.ORIENTATION_PORTRAIT -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                true
            }
            landscapeEndCard.contains(id) && currentOrientation != Configuration.ORIENTATION_LANDSCAPE -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                true
            }
            else -> false
        }
    }

    /**
     * Hides a widget initially and then shows it after a specified delay, repositioning it at a designated place.
     * @param view View to manipulate.
     * @param setting Data containing delay and position.
     */
    fun hideWithDelay(view: View, setting: SettingEntity) {
        try {
            view.visibility = View.GONE
            // If the parent is not a ConstraintLayout this cast throws, and the catch below leaves
            // the view GONE.
            val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
            // Position logic: 1=top-left, 2=top-right, 3=bottom-right, 4=bottom-left
            when (setting.position) {
                1 -> { // top-left
                    // ConstraintLayout treats 0 as the parent id, so the view is pinned to the
                    // parent's edges.
                    layoutParams.topToTop = 0
                    layoutParams.startToStart = 0
                }
                2 -> { // top-right
                    layoutParams.topToTop = 0
                    layoutParams.endToEnd = 0
                }
                3 -> { // bottom-right
                    layoutParams.bottomToBottom = 0
                    layoutParams.endToEnd = 0
                }
                4 -> { // bottom-left
                    layoutParams.startToStart = 0
                    layoutParams.bottomToBottom = 0
                }
                // Unknown position: the view stays hidden
                else -> return
            }
            // delay is in seconds; a delay of 3 shows the view after 3000 ms.
            view.postDelayed({ view.visibility = View.VISIBLE },
                setting.delay * 1000L)
        } catch (e: Exception) {
        }
    }

}
