package com.alrebex.adlibrary.web.webview.sonic

import android.content.Context
import com.alrebex.adlibrary.web.webview.RBaseWebView

/**
 * The web view WebViewPool keeps, for pages of the session engine (mz.g_2) the pool starts; the
 * engine's pages load into it as into an RBaseWebView.
 */
class RSonicWebView(context: Context) : RBaseWebView(context)
