/*
 * Lends out reusable web views and tracks each one as FREE or WORKING in a single concurrent map.
 * Loads claim a FREE view or create a new WORKING one, so the pool can grow past CACHE_NUM.
 * Releases drop views while the pool is oversized; otherwise they reset the view and mark it FREE.
 * Claiming and releasing share one lock.
 */
package app.midania

import app.runtime.WebViewRuntime
import com.alrebex.RadSdkContainer
import com.alrebex.adlibrary.web.webview.RBaseWebView
import com.alrebex.adlibrary.web.webview.sonic.RSonicWebView
import java.util.concurrent.ConcurrentHashMap
import mz.c_2
import mz.g_2

object WebViewPool {
    private val lock = Any()

    const val CACHE_NUM: Int = 3

    val webViewCachePool = ConcurrentHashMap<RBaseWebView, PoolStatus>()

    enum class PoolStatus {
        FREE, WORKING
    }

    /**
     * Runs on first access to the object, so that first caller pays for engine setup and three
     * view creations.
     */
    init {
        // Set up the web engine once, then pre-create the pooled views
        if (!g_2.f()) {
            g_2.a(WebViewRuntime(RadSdkContainer.getInstance().context), c_2.a_2().bpG())
        }
        for (i in 0 until CACHE_NUM) {
            createView(PoolStatus.FREE)
        }
    }

    private fun createView(status: PoolStatus): RBaseWebView {
        val view: RBaseWebView = RSonicWebView(RadSdkContainer.getInstance().context)
        webViewCachePool.put(view, status)
        return view
    }

    fun releaseView(pWebView: RBaseWebView) {
        // Determine if the current pool size goes beyond the size you want to provide
        synchronized(lock) {
            // Example: with three views busy, a fourth load makes the size 4, and the next release
            // removes its view, leaving 3.
            if (webViewCachePool.size > CACHE_NUM) {
                webViewCachePool.remove(pWebView)
                return
            }
            pWebView.reset()
            webViewCachePool.put(pWebView, PoolStatus.FREE)
        }

    }

    private fun obtainFreeView(): RBaseWebView {
        synchronized(lock) {
            // Map iteration order is unspecified, so any FREE view may be chosen. Marking it
            // WORKING inside the lock stops concurrent loads from sharing it.
            for (entry in webViewCachePool.entries) {
                if (entry.value == PoolStatus.FREE) {
                    webViewCachePool.put(entry.key, PoolStatus.WORKING)
                    return entry.key
                }
            }
            return createView(PoolStatus.WORKING)
        }
    }

    fun loadUrl(pUrl: String): RBaseWebView {
        val freeView: RBaseWebView = obtainFreeView()
        freeView.loadWebUrl(pUrl)
        return freeView
    }

    fun loadHtml(pHtml: String): RBaseWebView {
        val freeView: RBaseWebView = obtainFreeView()
        freeView.loadWebHtml(pHtml)
        return freeView
    }


}
