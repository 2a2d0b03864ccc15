package ads.orientation

import ad.util.LogUtil
import app.util.ThreadUtils
import network.HttpClient

/**
 * Fires an offer's impression or notice URL once, without waiting for or reading the answer.
 */
object TrackerHub {

    fun track(url: String?) {
        if (url.isNullOrEmpty()) return
        ThreadUtils.execute {
            if (HttpClient.get(url) == null) {
                LogUtil.error("track failed: $url")
            }
        }
    }
}
