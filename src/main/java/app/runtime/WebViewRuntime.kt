package app.runtime

import android.content.Context

/**
 * What the web-view session engine (mz.g_2) is started with: the app context it works in.
 */
class WebViewRuntime(val context: Context)
