/*
 * Five callbacks for WebViewClient page events: page started, page finished, commit visible,
 * resource error and HTTP error. Each one receives the WebView involved. None has a default body,
 * so an implementer must provide all five.
 */
package app.listener;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * The web-client events an RBaseWebView relays from its page.
 */
public interface WebClientListener {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onPageCommitVisible(WebView view, String url);

    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
}
