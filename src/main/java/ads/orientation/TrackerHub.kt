package ads.orientation

import ad.util.LogUtil
import app.util.ThreadUtils
import network.HttpClient
import org.json.JSONArray

/**
 * Fires an offer's impression or notice URL once, without waiting for or reading the answer.
 */
object TrackerHub {

    /**
     * Null or empty URLs are skipped. The request runs off the caller's thread, and only a null
     * answer is logged.
     */
    fun track(url: String?) {
        if (url.isNullOrEmpty()) return
        ThreadUtils.execute {
            if (HttpClient.get(url) == null) {
                LogUtil.error("track failed: $url")
            }
        }
    }

    /** Fires each URL of an offer's JSON array of impression or notice URLs; text that is not such an array fires none. */
    fun trackAll(urls: String?) {
        // Null or malformed text makes JSONArray throw, which ends the call before anything fires.
        val list = try { JSONArray(urls) } catch (e: Exception) { return }
        for (i in 0 until list.length()) {
            track(list.optString(i))
        }
    }
}
