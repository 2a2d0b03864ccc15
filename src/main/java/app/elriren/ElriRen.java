/*
 * Drives a WebView through a URL's redirect chain and reports where it stops. start stores the
 * target; then, on the main thread, a fresh WebView is built, the hard timeout is armed, and
 * either the URL or the given HTML is loaded. Each page start and each overridden navigation is
 * offered to the SpiderListener. A claimed URL, an error or a soft or hard timeout ends in
 * finishWithResult, which cancels both timers, destroys the WebView and calls onFinish with the
 * last recorded url.
 */
package app.elriren;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.ThreadUtils;
import com.alrebex.config.SdkConfig;

import java.util.HashMap;
import java.util.Map;

public class ElriRen {
    private final static String TAG = "RWVSpider_";
    private final static int STATE_PAGE_STARTED = 0;
    private final static int STATE_SOFT_TIMEOUT = 1;
    private final static int STATE_HARD_TIMEOUT = 2;
    private Handler handler;
    private String url;
    private WebView webView;
    private Context context;
    private SpiderListener listener;
    /**
     * Started when the load begins and restarted at every page start, so each redirect hop gets its
     * own 15000 ms window rather than the whole chain sharing one.
     */
    private int hardTimeoutMs = 15000;
    /**
     * This is armed only once a page reaches 100% progress with no override since its start. If
     * nothing navigates within 3000 ms, the current url is reported as final, with timedOut true.
     */
    private int softTimeoutMs = 3000;
    private String errorTag, initialUrl, html, userAgent;
    private boolean timedOut = false;
    /**
     * Once true, the next page start or overridden navigation finishes the run instead of
     * continuing it.
     */
    private boolean intercepted;
    private int loadState;
    /**
     * Set on every page start after the first; the first start is recognised by the view's tag
     * still being null.
     */
    boolean redirected;
    boolean overridden;

    public ElriRen(Context context) {
        handler = new Handler(Looper.getMainLooper());
        // WebView must be created on the main thread, so off-thread callers get it through a
        // posted Runnable. It is null until that Runnable runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            webView = new WebView(context);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    webView = new WebView(context);
                }
            });
        }
    }

    private void cancelHardTimeout() {
        handler.removeCallbacks(hardTimeoutTask);
    }

    private void finishWithResult() {
        // Locks on the TAG string literal. Literals are interned, so every instance shares this
        // one lock with the other synchronized (TAG) blocks below.
        synchronized (TAG) {
            try {
                cancelTimeouts();
                webView.destroy();
                if (listener != null) {
                    listener.onFinish(url, timedOut, errorTag);
                }
            } catch (Throwable e) {
            }
        }
    }

    private final Runnable hardTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Both timeout tasks set timedOut before finishing, so onFinish reports true whichever
            // timer fired; only loadState records which one it was.
            timedOut = true;
            loadState = STATE_HARD_TIMEOUT;
            finishWithResult();
        }
    };

    private final Runnable softTimeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            loadState = STATE_SOFT_TIMEOUT;
            finishWithResult();
        }
    };

    /**
     * Cancelling first means at most one pending copy of the task is queued. postDelayed would
     * otherwise stack a second run.
     */
    private void resetSoftTimeout() {
        cancelSoftTimeout();
        startSoftTimeout();
    }

    private void resetHardTimeout() {
        cancelHardTimeout();
        startHardTimeout();
    }

    private void startSoftTimeout() {
        handler.postDelayed(softTimeoutTask, softTimeoutMs);
    }

    private void startHardTimeout() {
        handler.postDelayed(hardTimeoutTask, hardTimeoutMs);
    }

    private void cancelSoftTimeout() {
        handler.removeCallbacks(softTimeoutTask);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(Context context, String userAgent) {
        // A new WebView is made on each load, because finishWithResult destroys the previous one.
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Images are skipped and caching is off, so each hop is fetched fresh without downloading
        // page images.
        webView.getSettings().setLoadsImagesAutomatically(false);
        // Pages can call the bridge methods through window.rskdlocal_obj, which the onPageFinished
        // script below relies on.
        webView.addJavascriptInterface(new JsBridge(), "rskdlocal_obj");
        if (!TextUtils.isEmpty(userAgent)) {
            webView.getSettings().setUserAgentString(userAgent);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String u, Bitmap favicon) {
                // An intercept recorded by shouldIntercept on an earlier start does not finish at
                // once; the run finishes here, on the next page start.
                if (intercepted) {
                    loadState = STATE_PAGE_STARTED;
                    finishWithResult();
                    return;
                }
                overridden = false;
                if (view.getTag() == null) {
                    view.setTag("has_first_started");
                } else {
                    redirected = true;
                }
                synchronized (TAG){
                isRedirectedOrOverridden();
                url = u;
                // When the listener claims this URL the hard timeout is not restarted. The earlier
                // hard timer still runs and finishes the run if no further page start arrives.
                if (listener != null && listener.shouldIntercept(u)) {
                    intercepted = true;
                    return;
                }
                resetHardTimeout();
                }
            }

            boolean isRedirectedOrOverridden() {
                return redirected ||overridden;
            }

            @Override
            public void onPageFinished(final WebView view, final String u) {
                try {
                    // Only the starting URL, matched ignoring case, schedules the body capture.
                    // After 8000 ms it runs only if url still equals initialUrl, i.e. no later hop
                    // has replaced it.
                    if (!TextUtils.isEmpty(u) && u.equalsIgnoreCase(initialUrl)) {
                        ThreadUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (initialUrl != null && initialUrl.equalsIgnoreCase(url)) {
                                        // The script wraps the body's innerHTML in head tags and
                                        // passes it, together with initialUrl, to parseHTMLl on
                                        // the bridge.
                                        view.loadUrl("javascript:window.rskdlocal_obj.parseHTMLl('<head>'+document.getElementsByTagName('body')[0].innerHTML+'</head>','"+ initialUrl+"');");
                                    }
                                } catch (Exception e) {
                                    if (SdkConfig.debug) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, 8000);
                    }
                    super.onPageFinished(view, u);
                } catch (Exception e) {
                    if (SdkConfig.debug) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errCode, String description, String failingUrl) {
                synchronized (TAG) {
                    // Setting intercepted makes any later callback for this load finish
                    // immediately. The listener hears onFinish first, then onError.
                    intercepted = true;
                    cancelTimeouts();
                    finishWithResult();
                }
                if (listener != null) {
                    listener.onError(errCode, view.getUrl(), description, errorTag);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String u) {
                synchronized (TAG) {
                    overridden = true;
                    // Any navigation disarms the soft timer; it is re-armed only after a page with
                    // no override reaches 100% progress.
                    cancelSoftTimeout();
                    if (intercepted) {
                        cancelHardTimeout();
                        finishWithResult();
                        return true;
                    }
                    url = u;
                    if (listener != null && listener.shouldOverrideUrlLoading(u)) {
                        intercepted = true;
                        cancelHardTimeout();
                        finishWithResult();
                        return true;
                    }
                }
                // Loading the URL manually with the current page as Referer, and returning true,
                // keeps every hop under this client's control. Example: page A navigating to B
                // becomes loadUrl(B, {Referer: A}).
                Map<String, String> h = new HashMap<>();
                if (webView.getUrl() != null) {
                    h.put("Referer", webView.getUrl());
                }
                webView.loadUrl(u, h);
                return true;
            }
        });

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    // overridden is cleared on each page start, so a page that already triggered a
                    // navigation never arms the soft timer.
                    if (!intercepted && !overridden) {
                        resetSoftTimeout();
                    }
                    if (listener != null) {
                        listener.onPageLoaded(view.getUrl());
                    }
                }
            }

            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                // Returning true marks each JS alert, confirm and prompt as handled, so no dialog
                // is shown.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
                return true;
            }
        };
        webView.setWebChromeClient(chromeClient);
    }

    public void start(final Context context, String url, String html, final SpiderListener l, String userAgent) {
        // The listener is required; a null one fails fast, before any state is touched.
        if (l == null) {
            throw new NullPointerException("OverrideUrlLoadingListener can not be null");
        }
        // A null context keeps the one from an earlier start, which is then used to build the
        // WebView.
        if (context != null) {
            this.context = context;
        }
        this.url = url;
        this.initialUrl = url;
        this.html = html;
        this.userAgent = userAgent;
        listener = l;
        // Only timedOut and intercepted are cleared here before the next load.
        timedOut = intercepted = false;
        loadOnUiThread(this.context, userAgent);
    }

    private void loadOnUiThread(final Context context, final String userAgent) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadContent(context, url, userAgent);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadContent(context, url, userAgent);
                }
            });
        }
    }

    private void loadContent(Context context, String url, String userAgent) {
        try {
            configureWebView(context, userAgent);
            resetHardTimeout();
            if (!TextUtils.isEmpty(html)) {
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                // With HTML supplied, the URL serves as both the base URL and the history URL, so
                // relative links resolve against it and the loaded page's URL is set to it.
                webView.loadDataWithBaseURL(url, html, "*/*", "utf-8", url);
            } else {
                webView.loadUrl(url);
            }
        } catch (Throwable e) {
            try {
                if (listener != null) {
                    listener.onError(0, this.url, e.getMessage(), errorTag);
                }
            } catch (Exception e1) {
            }
        }
    }

    private void cancelTimeouts() {
        cancelSoftTimeout();
        cancelHardTimeout();
    }

    /**
     * shouldIntercept is asked on each page start and shouldOverrideUrlLoading on each navigation.
     * A true answer from either ends the run.
     */
    interface SpiderListener {
        boolean shouldOverrideUrlLoading(String url);

        boolean shouldIntercept(String url);

        boolean onPageLoaded(String url);

        void onError(int code, String url, String description, String tag);

        void onFinish(String url, boolean timedOut, String tag);
    }

    final class JsBridge {
        @JavascriptInterface
        public void parseHTMLl(final String html, final String url) {
        }
    }
}
