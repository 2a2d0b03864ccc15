package app.jump

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import ad.util.LogUtil
import app.callback.JumpCallback
import app.launch.AdLauncher
import app.listener2.AdEventListener
import java.util.UUID

/**
 * Runs an offer's click: opens its store page (open type 2, with the web page as fallback) or its
 * click URL, from the given context in a new task, and reports each step to the callback.
 */
class SplashJumpHandler(private val context: Context?, private val unitId: String?) {

    @JvmOverloads
    fun jump(target: Clickable?, cb: JumpCallback, interactive: Boolean = false, listener: AdEventListener? = null) {
        // The record is made before any check, so onStart and every later report share one id.
        val result = JumpResult(JumpResult.ClickRecord(UUID.randomUUID().toString()))
        cb.onStart(result)
        val url = target?.clickUrl
        if (context == null || target == null || url.isNullOrEmpty()) {
            cb.onClickJumpFailure(result, JumpResult.JumpFailReason("click url is empty"))
            return
        }
        LogUtil.debug("jump $unitId open_type ${target.openType} to $url")
        // Success here only means the checks passed; whether a screen opened is reported through
        // onJump2Target.
        cb.onClickJumpSuccess(result, null)
        try {
            // H5 offers and interactive clicks open the H5 ad screen on the click URL.
            if (interactive || target.openType == OPEN_H5) {
                AdLauncher.launch(context, unitId, url, listener)
            } else if (target.openType == OPEN_STORE && !target.packageName.isNullOrEmpty()) {
                try {
                    open(Uri.parse("market://details?id=${target.packageName}"))
                } catch (e: ActivityNotFoundException) {
                    open(Uri.parse("https://play.google.com/store/apps/details?id=${target.packageName}"))
                }
            } else {
                open(Uri.parse(url))
            }
            cb.onJump2TargetSuccess(result, null)
        } catch (e: Exception) {
            cb.onJump2TargetFailure(result, JumpResult.JumpFailReason(e.message ?: "no activity"))
        }
    }

    private fun open(uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // A context that is not an activity needs NEW_TASK to start an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Only reached after jump has checked context for null.
        context!!.startActivity(intent)
    }

    companion object {
        private const val OPEN_STORE = 2
        private const val OPEN_H5 = 4
    }
}
