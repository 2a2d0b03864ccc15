/*
 * Holds a WebView weakly, so this reference does not keep it from garbage collection.
 */
package ui.viewref;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WebViewRef extends WeakReference<WebView> {

    public WebViewRef(WebView referent) {
        super(referent);
    }
}
