package com.alrebex.elronor.business

import android.content.Context
import android.os.Handler
import android.os.Looper
import ad.util.LogUtil
import com.alrebex.elronor.exoplayer2.offline.DownloadManager
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The ad videos' cache: one download manager keeps each video in a file; the screens play that file.
 */
object VideoCacheManager {

    /**
     * 60 seconds; past this preloadVideo answers false with "timeout".
     */
    private const val TIMEOUT_MS = 60_000L

    /**
     * Volatile together with the synchronized second check, so only one manager is ever built.
     */
    @Volatile
    private var downloadManager: DownloadManager? = null

    fun getDownloadManager(context: Context): DownloadManager {
        return downloadManager ?: synchronized(this) {
            // The application context is kept, so this object never holds an activity.
            downloadManager ?: DownloadManager(context.applicationContext).also { downloadManager = it }
        }
    }

    /** True when the whole video of the URL is in the cache. */
    fun isVideoReady(context: Context, url: String?): Boolean {
        // A null or empty URL is never ready, and no manager is built for it.
        return !url.isNullOrEmpty() && getDownloadManager(context).isDownloaded(url)
    }

    fun getVideoFile(context: Context, url: String): File = getDownloadManager(context).getDownloadFile(url)

    /**
     * Caches the video and answers once: true at once when it is cached, else when the download
     * ends; false when it fails or takes longer than the timeout.
     */
    fun preloadVideo(context: Context, url: String, callback: (Boolean, String) -> Unit) {
        if (isVideoReady(context, url)) {
            callback(true, "cached")
            return
        }
        // The timeout and the download race; only whichever sets this flag first answers.
        val answered = AtomicBoolean(false)
        val timeout = Runnable {
            if (answered.compareAndSet(false, true)) callback(false, "timeout")
        }
        val handler = Handler(Looper.getMainLooper())
        // Posted before the download starts, so a download that never reports still gets an
        // answer.
        handler.postDelayed(timeout, TIMEOUT_MS)
        getDownloadManager(context).download(url, object : DownloadManager.Listener {
            override fun onDownloadCompleted(url: String) {
                // Removing the timeout is cleanup; the flag alone keeps the answer single.
                handler.removeCallbacks(timeout)
                if (answered.compareAndSet(false, true)) callback(true, "downloaded")
            }

            override fun onDownloadFailed(url: String, error: Exception) {
                handler.removeCallbacks(timeout)
                LogUtil.error("video download failed: $url ${error.message}")
                if (answered.compareAndSet(false, true)) callback(false, error.message ?: "download failed")
            }
        })
    }
}
