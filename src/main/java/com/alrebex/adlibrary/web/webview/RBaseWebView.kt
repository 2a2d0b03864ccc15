/*
 * Wraps one WebView and a loading image inflated from a layout. The WebView and chrome clients are
 * installed once in init. They read the listener fields at each event, so setting or clearing a
 * listener takes effect at the next callback without rebuilding the clients. setBridge turns on
 * JavaScript and registers the bridge under its own name, which is remembered so reset can remove
 * that interface. Callers load a URL or HTML, show the view, drive the loading image with
 * setProgress, and call reset before reusing the view.
 */
package com.alrebex.adlibrary.web.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import app.bridge.BaseWebBridge
import app.listener.WebClientListener
import app.listener.WebViewListener
import com.alrebex.open.R

/**
 * An ad page view (layout roulax_webview): a WebView with a loading image over it. Relays the
 * page's client and chrome events to the listeners set on it and hands a JS bridge to the page.
 * Hidden until show(); reset() clears it for reuse and takes it off the screen it was on.
 */
open class RBaseWebView(context: Context) : FrameLayout(context) {
    private val webView: WebView
    private val loadingView: ImageView
    private var webViewListener: WebViewListener? = null
    private var webClientListener: WebClientListener? = null
    /**
     * Holds the name registered by setBridge, or null when no bridge is registered.
     */
    private var bridgeName: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.roulax_webview, this, true)
        // The !! throws at construction if the layout lacks either id.
        webView = findViewById<WebView>(R.id.roulax_webview)!!
        loadingView = findViewById<ImageView>(R.id.roulax_iv_gif_webview_loading)!!
        visibility = INVISIBLE
        // Each override only forwards to the listener; when no listener is set, the event is
        // dropped.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                webClientListener?.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                webClientListener?.onPageFinished(view, url)
            }

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                webClientListener?.onPageCommitVisible(view, url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                webClientListener?.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                webClientListener?.onReceivedHttpError(view, request, errorResponse)
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                webViewListener?.onProgressChanged(view, newProgress)
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                consoleMessage?.let { webViewListener?.onConsoleMessage(it) }
                // Null messages are not forwarded. The super result is still returned, so default
                // console handling is unchanged.
                return super.onConsoleMessage(consoleMessage)
            }
        }
    }

    fun setWebViewListener(listener: WebViewListener?) {
        webViewListener = listener
    }

    fun setWebClientListener(listener: WebClientListener?) {
        webClientListener = listener
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun setBridge(bridge: BaseWebBridge) {
        // JavaScript must be on for the page to reach the bridge. On Android, the interface object
        // becomes visible to the page from its next load.
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(bridge, bridge.bridgeName)
        bridgeName = bridge.bridgeName
    }

    fun show() {
        visibility = VISIBLE
    }

    fun showLoading() {
        loadingView.visibility = VISIBLE
    }

    fun hideLoading() {
        loadingView.visibility = GONE
    }

    /** The loading image fills with the progress (0-100). */
    fun setProgress(progress: Int) {
        // Drawable levels run from 0 to 10000, so progress is scaled by 100. For example, 45
        // becomes level 4500.
        loadingView.setImageLevel(progress * 100)
    }

    fun loadWebUrl(url: String) {
        webView.loadUrl(url)
    }

    fun loadWebHtml(html: String) {
        // The HTML is loaded as data with no base URL.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    /** Drops the bridge and listeners, blanks the page, hides the view and detaches it. */
    fun reset() {
        // The interface is removed under its stored name before that name is cleared. When no
        // bridge was set, nothing is removed.
        bridgeName?.let { webView.removeJavascriptInterface(it) }
        bridgeName = null
        webViewListener = null
        webClientListener = null
        // Loading a blank page drops the old content, so a reused view does not show the previous
        // ad.
        webView.loadUrl("about:blank")
        // The view is hidden and then detached from any parent; with no parent, the detach does
        // nothing.
        visibility = INVISIBLE
        (parent as? ViewGroup)?.removeView(this)
    }
}
