package testing;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import com.alrebex.ErrorCode;
import com.alrebex.out.AdInfo;
import com.alrebex.out.AdSdk;
import com.alrebex.out.interstitial.InterstitialAd;
import com.alrebex.out.interstitial.InterstitialAdEventListener;
import com.alrebex.out.reward.RewardVideoAd;
import com.alrebex.out.reward.RewardVideoEventListener;

/**
 * A host's listener for the RX interstitial and rewarded video: keeps the loaded ad (or the load
 * error) and every show event as "event:unitId" (errors as "onAdShowFail:code").
 */
public class RecordingListener implements AdSdk.InterstitialAdListener, AdSdk.RewardVideoAdListener,
        InterstitialAdEventListener, RewardVideoEventListener {

    /**
     * The first callback completes the future and later ones are ignored. It holds an ad or an
     * ErrorCode, and in FormatListener also a list or "timeout", so callers must check the type.
     */
    public final CompletableFuture<Object> loaded = new CompletableFuture<>();
    /**
     * A copy-on-write list lets awaitEvent iterate while callbacks add from other threads.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();

    /** The loaded ad, or the load error, waiting up to 10 s. */
    public Object awaitLoad() throws Exception {
        // Unlike awaitEvent, this does not run the main looper. It throws TimeoutException after
        // 10 s.
        return loaded.get(10, TimeUnit.SECONDS);
    }

    /** Runs the main looper until the event came, up to 10 s. */
    public boolean awaitEvent(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // This is a prefix match, so "onAdShow" also matches an "onAdShowFail:..." entry.
            for (String e : events) if (e.startsWith(event)) return true;
            Thread.sleep(20);
        }
        return false;
    }

    @Override
    public void onLoadSuccess(AdInfo adInfo, InterstitialAd interstitialAd) {
        loaded.complete(interstitialAd);
    }

    @Override
    public void onLoadSuccess(AdInfo adInfo, RewardVideoAd rewardVideoAd) {
        loaded.complete(rewardVideoAd);
    }

    @Override
    public void onLoadFailure(AdInfo adInfo, ErrorCode error) {
        loaded.complete(error);
    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        events.add("onAdShow:" + adInfo);
    }

    @Override
    public void onAdClick(AdInfo adInfo) {
        events.add("onAdClick:" + adInfo);
    }

    @Override
    public void onAdClose(AdInfo adInfo) {
        events.add("onAdClose:" + adInfo);
    }

    @Override
    public void onRewarded(AdInfo adInfo) {
        events.add("onRewarded:" + adInfo);
    }

    @Override
    public void onAdShowFail(AdInfo adInfo, ErrorCode error) {
        events.add("onAdShowFail:" + error.getCode());
    }
}
