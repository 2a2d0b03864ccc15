/*
 * Extends the interstitial and rewarded recorder to the native, banner and splash callbacks,
 * reusing its loaded future and events list. Every load outcome completes that one future, so only
 * the first answer counts. That answer is a native list, a banner or splash ad, a list of errors,
 * or the text timeout. A successful render is kept in view instead of being recorded as an event.
 */
package testing;

import java.util.List;
import java.util.concurrent.TimeUnit;

import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import com.alrebex.ErrorCode;
import com.alrebex.out.AdInfo;
import com.alrebex.out.AdSdk;
import com.alrebex.out.banner.BannerAd;
import com.alrebex.out.banner.BannerRenderListener;
import com.alrebex.out.nativead.NativeAd;
import com.alrebex.out.nativead.NativeRenderListener;
import com.alrebex.out.splash.RXSplashEventListener;
import com.alrebex.out.splash.SplashAd;

/**
 * A host's listener for the RX native, banner and splash formats: the loaded ads (or the errors,
 * or "timeout"), the rendered view, and each event as "event:unitId".
 */
public class FormatListener extends RecordingListener implements AdSdk.NativeAdListener, AdSdk.BannerAdListener,
        AdSdk.SplashAdListener, NativeRenderListener, BannerRenderListener, RXSplashEventListener {

    /**
     * Set from whichever thread calls onRenderSuccess; null until a render succeeds, and
     * overwritten by a later one.
     */
    public View view;

    /** Runs the main looper until the load answered, up to 10 s. */
    public Object awaitLoaded() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Idling lets load callbacks posted to the main looper run; without it they would never
        // complete the future.
        while (!loaded.isDone() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Zero wait: if the load never answered, this throws TimeoutException instead of blocking.
        return loaded.get(0, TimeUnit.SECONDS);
    }

    @Override
    public void onLoadSuccess(AdInfo adInfo, List<? extends NativeAd> nativeAds) {
        loaded.complete(nativeAds);
    }

    @Override
    public void onLoadFailure(AdInfo adInfo, List<ErrorCode> errors) {
        // Completes with the whole error list, unlike the inherited failure callback, which gives
        // a single error.
        loaded.complete(errors);
    }

    @Override
    public void onLoadSuccess(AdInfo adInfo, BannerAd bannerAd) {
        loaded.complete(bannerAd);
    }

    @Override
    public void onLoadSuccess(AdInfo adInfo, SplashAd splashAd) {
        loaded.complete(splashAd);
    }

    @Override
    public void onLoadTimeout(AdInfo adInfo) {
        loaded.complete("timeout");
    }

    @Override
    public void onRenderSuccess(View view) {
        this.view = view;
    }

    @Override
    public void onRenderFail(AdInfo adInfo, ErrorCode error) {
        // Render and show failures are recorded by error code; the other events use AdInfo's text.
        events.add("onRenderFail:" + error.getCode());
    }

    @Override
    public void onShowSuccess(AdInfo adInfo) {
        events.add("onShowSuccess:" + adInfo);
    }

    @Override
    public void onShowFailure(AdInfo adInfo, ErrorCode error) {
        events.add("onShowFailure:" + error.getCode());
    }

    @Override
    public void onClick(AdInfo adInfo) {
        events.add("onClick:" + adInfo);
    }

    @Override
    public void onDismiss(AdInfo adInfo) {
        events.add("onDismiss:" + adInfo);
    }
}
