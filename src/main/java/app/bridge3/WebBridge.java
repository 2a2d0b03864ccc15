/*
 * Exposes ad and page callbacks to JavaScript in a WebView and forwards most of them to an
 * AdEventListener. It also answers key lookups from the page out of the common request params.
 * Selecting an ad opens its URL with a browsable ACTION_VIEW intent, using the held activity or,
 * if that is gone, the context saved by AdLauncher.launch. The class shares AdLauncher's static
 * callbacks and sessionIds maps: launch fills them by unique id and unit id, and release removes
 * those entries after telling the listener the ad closed.
 */
package app.bridge3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ad.request.AdRequestParams;
import ad.util.LogUtil;
import app.bridge.BaseWebBridge;
import app.launch.AdLauncher;
import app.listener2.AdEventListener;
import app.util.ThreadUtils;
import com.alrebex.config.SdkConfig;
import com.alrebex.open.R;

import java.lang.ref.WeakReference;

public class WebBridge extends BaseWebBridge {
    private AdEventListener listener;
    private String mUnitid = "";
    /**
     * Held weakly so the bridge does not keep a finished activity alive; setActivity replaces the
     * reference.
     */
    private WeakReference<Activity> activityRef = null;
    private String uniqueId = "";
    public void setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }
    public WebBridge(Activity activity, String unitid, String uniqueId, AdEventListener listener) {
        mUnitid = unitid;
        this.listener = listener;
        this.uniqueId = uniqueId;
        activityRef = new WeakReference<>(activity);
    }

    @Override
    @NonNull
    public String getBridgeName() {
        // The concatenation yields the constant _radsdk_inner_bridge_kit.
        return "_"+"radsdk"+"_inner_bridge_kit";
    }

    @JavascriptInterface
    public void onAdSelectShowSuccess(int index) {
        if (listener != null) {
            listener.onAdSelectShowSuccess(index);
        }
    }

    @JavascriptInterface
    public void onAdSelected(String unitId, String requestId, String url, int jumpType) {
        if (listener != null) {
            listener.onAdSelected(unitId, requestId, url, jumpType);
        }
        // The activity may already be collected, so the context saved by the last
        // AdLauncher.launch is the fallback. If both are gone nothing is opened, though the
        // listener has already received onAdSelected.
        Context context = activityRef.get();
        if (context == null) {
            context = AdLauncher.contextRef.get();
        }
        if (context != null){
            LogUtil.INSTANCE.debug("jump:"+url+" pJumpType:"+jumpType, "Acme_Interactive");
            // Open the selected ad's URL in an external viewer.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // Clearing the component and selector keeps the intent implicit, so the handler is
            // chosen only from the URI and the BROWSABLE category.
            intent.setComponent(null);
            intent.setSelector(null);
            AdEventListener callback = listener;
            if (callback != null) {
                // onAdJump is reported before startActivity, so it fires even when no app can open
                // the URL.
                callback.onAdJump(unitId, requestId, url, jumpType);
            }
            // Failures such as no matching activity are swallowed; the caller gets no signal
            // beyond the earlier callbacks.
            try {
                context.startActivity(intent);
            }catch(Exception e) {

            }
        }
    }

    @JavascriptInterface
    public void onClickInteractive() {
        if (listener != null) {
            listener.onClickInteractive();
        }
    }

    @JavascriptInterface
    public void onEvent(String unitId, String type) {

    }

    @JavascriptInterface
    public void onH5AdLoaded(int reason) {
        LogUtil.INSTANCE.debug("onH5Loaded: "+reason, "Acme_Interactive");
    }

    @JavascriptInterface
    public void onH5Init() {
        LogUtil.INSTANCE.debug("", "Acme_Interactive");
    }

    @JavascriptInterface
    public void onH5PageLoadFailed(String reason) {
        if (listener != null) {
            listener.onH5PageLoadFailed(reason);
        }
    }

    @JavascriptInterface
    public void onH5PageLoadStart() {
        if (listener != null) {
            listener.onH5PageLoadStart();
        }
    }

    @JavascriptInterface
    public void onH5PageLoadSuccess() {
        if (listener != null) {
            listener.onH5PageLoadSuccess();
        }
    }

    @JavascriptInterface
    public void onInteractiveShowFailed(String reason) {
        if (listener != null) {
            listener.onInteractiveShowFailed(reason);
        }
    }

    @JavascriptInterface
    public void onInteractiveShowSuccess() {
        if (listener != null) {
            listener.onInteractiveShowSuccess();
        }
    }

    @JavascriptInterface
    public void onPlayMaxTimes(String url, int playMaxTimes) {
        LogUtil.INSTANCE.debug("onPlayMaxTimes: "+url+"==>"+playMaxTimes, "Acme_Interactive");
    }

    @JavascriptInterface
    public void onProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    @JavascriptInterface
    public void onRewarded() {
        if (listener != null) {
            listener.onRewarded();
        }
    }

    /**
     * Lookup order: an exact key in the common request params wins, then unit_id and session_id
     * matched ignoring case, else an empty string. After launching unit u1 at 42 ms with adid x,
     * session_id yields u1_42_x; with no session entry the map returns null. Any exception leaves
     * the empty string and prints the trace only when SdkConfig.debug is set.
     */
    @JavascriptInterface
    public String getBaseInof(String key) {
        String result = "";
        try {
            AdRequestParams params = AdRequestParams.INSTANCE;
            if (params.commonParams().containsKey(key)) {
                result = params.commonParams().get(key).toString();
            } else if ("unit_id".equalsIgnoreCase(key)) {
                result = mUnitid;
            } else if ("session_id".equalsIgnoreCase(key)) {
                result =  AdLauncher.sessionIds.get(mUnitid);
            }
        } catch (Exception e) {
            if (SdkConfig.debug) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private void hideLoading() {
        // JavaScript interface calls do not arrive on the UI thread, so the view changes are
        // handed to ThreadUtils.post.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (activityRef != null) {
                    TextView roulax_tv_webview_loading = activityRef.get().findViewById(R.id.roulax_tv_webview_loading);
                    if (roulax_tv_webview_loading != null) {
                        // Shows a finished percentage before the loading layer is removed.
                        roulax_tv_webview_loading.setText("100%");
                    }
                    RelativeLayout loadingLayer = activityRef.get().findViewById(R.id.roulax_layer_webview_loading);
                    if (loadingLayer != null) {
                        loadingLayer.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void postBackVisibility(final int visibility) {

        // Same deferral as hideLoading; visibility is a View constant such as VISIBLE or GONE.
        ThreadUtils.post(() -> applyBackVisibility(visibility));
    }

    private void applyBackVisibility(final int visibility) {
        if(activityRef.get() != null) {
            ImageView imageView = activityRef.get().findViewById(R.id.roulax_webview_back);
            if (imageView != null) {
                imageView.setVisibility(visibility);
            }
        }
    }

    public AdEventListener getListener() {
        return listener;
    }

    /**
     * Notifies onAdClosed first, then drops this launch's callback by uniqueId and the unit's
     * session id, so getBaseInof returns null for session_id afterwards.
     */
    public void release() {
        if (listener != null) {
            listener.onAdClosed();
        }
        AdLauncher.callbacks.remove(uniqueId);
        AdLauncher.sessionIds.remove(mUnitid);
    }
}
