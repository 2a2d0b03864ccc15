/*
 * Shows one ad web page full screen in a pooled WebView and relays its loading events to a
 * listener held by a WebBridge. onCreate reads the URL and two ids from the launching Intent,
 * builds the bridge with the callback that AdLauncher.callbacks holds for uniquelyId, takes a
 * WebView from WebViewPool, and registers this activity for its progress, console and page events.
 * Page starts, the first page finish and load errors go to the bridge's listener whenever one is
 * set. onDestroy releases the bridge and hands the WebView back to the pool.
 */
package com.alrebex.core.interactivead.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alrebex.adlibrary.web.webview.RBaseWebView;
import com.alrebex.open.R;

import java.io.IOException;
import java.util.Random;

import app.midania.WebViewPool;
import app.bridge3.WebBridge;
import app.listener.WebClientListener;
import app.listener.WebViewListener;
import app.launch.AdLauncher;
import ad.util.LogUtil;
import okio.BufferedSource;
import okio.Okio;

public class RXBrowserActivity extends Activity implements WebViewListener, WebClientListener {

    /**
     * Intent extra keys read in onCreate: the page URL, then the two ids passed to WebBridge.
     */
    public final static String PARAM_URL = "param_url";
    public final static String UNITY_ID = "unityid";
    public final static String UNIQUELY_ID = "uniquely_id";
    /**
     * Always created in onCreate; the callbacks below rely on that.
     */
    private WebBridge bridgeHandler;
    private RBaseWebView webView;
    private String unityId = "";
    private String uniquelyId = "";
    /**
     * Checked together in onCreate, and every entry must be granted for permissionsGranted to
     * start out true.
     */
    private String[] requiredPermissions = new String[]{
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET
    };

    boolean permissionsGranted = false;
    /**
     * Turns true at the first progress of 99 or more and is never reset, so the loading view stays
     * hidden from then on.
     */
    private Boolean loadFinished = false;

    /**
     * Limits onLoadFinished to one call per activity, carrying the first URL that finishes
     * loading.
     */
    private boolean urlReported = false;

    /**
     * Returns false at the first permission that is not granted, and an empty array yields true.
     */
    private boolean hasAllPermissions(String[] permissions) {
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String url = intent.getStringExtra(PARAM_URL);
        unityId = intent.getStringExtra(UNITY_ID);
        uniquelyId = intent.getStringExtra(UNIQUELY_ID);
        // A missing or empty URL ends the activity before any view, bridge or WebView is created.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        permissionsGranted = hasAllPermissions(requiredPermissions);
        if (!permissionsGranted) {
            // Only the network-state permission is requested here, under request code 100110,
            // which onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, 100110);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // requestWindowFeature has to run before setContentView, because Android throws if a
        // window feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.roulax_activity_layout_webview);
        RelativeLayout container = findViewById(R.id.roulax_webview_container);
        bridgeHandler = new WebBridge(this, unityId, uniquelyId, AdLauncher.callbacks.get(uniquelyId));
        // The WebView is obtained from the shared pool through loadUrl with this URL and is
        // returned to the pool in onDestroy.
        webView = WebViewPool.INSTANCE.loadUrl(url);
        // Registers this activity for progress, console and page callbacks, and hands the bridge
        // to the WebView before it is added and shown.
        webView.setWebViewListener(this);
        webView.setWebClientListener(this);
        webView.setBridge(bridgeHandler);
        container.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The on-screen back image finishes the activity, while onKeyDown swallows the hardware
        // back key.
        findViewById(R.id.roulax_webview_back).setOnClickListener(this::onBackClicked);
        webView.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are null when onCreate finished early on an empty URL.
        if (bridgeHandler != null) {
            bridgeHandler.release();
        }
        if (webView != null) {
            WebViewPool.INSTANCE.releaseView(webView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key press, and every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100110:
                // Any denied result clears the flag, while an empty grantResults array, which
                // Android delivers for a cancelled request, leaves it true.
                permissionsGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionsGranted = false;
                        break;
                    }
                }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onProgressChanged(@Nullable WebView view, int newProgress) {
        webView.setProgress(newProgress);
        // Example: progress 40 shows the loading view, 99 hides it, reveals the back image and
        // sets loadFinished, and a later 30 still takes this branch.
        if (loadFinished || newProgress >= 99) {
            ImageView imageView = findViewById(R.id.roulax_webview_back);
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
            webView.hideLoading();
            loadFinished = true;
        } else {
            webView.showLoading();
        }
        if (newProgress >= 80) {
            new Random().nextInt(15);
            webView.setProgress(newProgress);
        }
    }

    @Override
    public void onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only error-level console messages reveal the back image and get logged, with source,
        // line and message text.
        if (ConsoleMessage.MessageLevel.ERROR == consoleMessage.messageLevel()) {
            ImageView imageView = findViewById(R.id.roulax_webview_back);
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
            LogUtil.INSTANCE.debug("onConsoleMessage -->" + consoleMessage.messageLevel() + " " + consoleMessage.sourceId() + " " + consoleMessage.lineNumber() + " " + consoleMessage.message(),"Roulax_Interactive");
        }
    }

    @Override
    public void onPageCommitVisible(@Nullable WebView view, @Nullable String url) {

    }

    @Override
    public void onPageStarted(@Nullable WebView view, @Nullable String url, @Nullable Bitmap favicon) {
        // Every page start is forwarded, whereas onPageFinished reports only once.
        if (bridgeHandler.getListener() != null) {
            bridgeHandler.getListener().onLoadStarted();
        }
    }

    @Override
    public void onPageFinished(@Nullable WebView view, @Nullable String url) {
        if (bridgeHandler.getListener() != null && !urlReported) {
            urlReported = true;
            bridgeHandler.getListener().onLoadFinished(url);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedError(@Nullable WebView view, @Nullable WebResourceRequest request, @Nullable WebResourceError error) {
        // Reporting needs API 23 because WebResourceError's code and description getters start
        // there, so below it the error is not forwarded.
        if (bridgeHandler.getListener() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A missing request, URL, error or description leaves these empty-string and zero
            // defaults in the report.
            String url = "";
            String description = "";
            int errorCode = 0;
            if (request != null && request.getUrl() != null) {
                url = request.getUrl().toString();
            }
            if (error != null) {
                errorCode = error.getErrorCode();
                if (error.getDescription() != null) {
                    description = error.getDescription().toString();
                }
            }
            bridgeHandler.getListener().onLoadError(url, errorCode, description);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(@Nullable WebView view, @Nullable WebResourceRequest request, @Nullable WebResourceResponse errorResponse) {
        // The HTTP status goes in the code slot and the response body, decoded as UTF-8, in the
        // description slot, so a 404 with body Not Found reports url, 404 and Not Found.
        if (bridgeHandler.getListener() != null) {
            String url = "";
            String data = "";
            int statusCode = 0;
            if (request != null && request.getUrl() != null) {
                url = request.getUrl().toString();
            }
            if (errorResponse != null) {
                statusCode = errorResponse.getStatusCode();
                if (errorResponse.getData() != null) {
                    // try-with-resources closes the Okio buffer and the stream under it, and a
                    // read failure reports an empty body.
                    try (BufferedSource body = Okio.buffer(Okio.source(errorResponse.getData()))) {
                        data = body.readUtf8();
                    } catch (IOException e) {
                        data = "";
                    }
                }
            }
            bridgeHandler.getListener().onLoadError(url, statusCode, data);
        }
    }
}
