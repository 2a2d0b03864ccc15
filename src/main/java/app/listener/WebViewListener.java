package app.listener;

import android.webkit.ConsoleMessage;
import android.webkit.WebView;

/**
 * The chrome-client events an RBaseWebView relays from its page.
 */
public interface WebViewListener {

    /**
     * newProgress is the WebView's page progress, from 0 to 100.
     */
    void onProgressChanged(WebView view, int newProgress);

    void onConsoleMessage(ConsoleMessage consoleMessage);
}
