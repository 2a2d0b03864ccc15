/*
 * Keeps one process-wide interstitial ad, loaded through InterstitialAdWrapper once an ad unit id
 * and a live activity are available, and retries failed loads with a growing delay. Callers set
 * the id and listener, then call initialize or setAdUnitIdAndLoad; showInterstitialAd shows an ad
 * only when the wrapper reports ready. MaxAdListener callbacks forward each event to the
 * AdEventListener tagged with the static lastPlacement, reset or schedule retries, and reload
 * after the ad is hidden.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.Date;

import app.core.AppState;
import strings.StringDecoder;
import ads2.InterstitialAdWrapper;

public class InterstitialAdManager {
    private static final InterstitialAdManager instance;
    private static String TAG;
    /**
     * Shared by all callers and set only when a show starts, so a load callback reports the
     * placement of the previous show, or the initial value before any show.
     */
    public static String lastPlacement;
    private InterstitialAdWrapper interstitialAd;
    private AdEventListener listener = null;
    private String adUnitId = "";
    /**
     * Exponent for the next retry delay; a load, display or hide resets it to zero.
     */
    private int retryAttempt = 0;
    /**
     * Epoch milliseconds of the last display or close; zero until either happens.
     */
    private long lastShownTime       = 0;

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
        instance = new InterstitialAdManager();
        lastPlacement = "";
    }

    /**
     * Reloads whichever wrapper is current when it runs, and does nothing if none has been created
     * yet.
     */
    private final Runnable loadRetryRunnable = new Runnable() {
        @Override
        public void run() {
            if (InterstitialAdManager.this.interstitialAd != null) {
                InterstitialAdManager.this.interstitialAd.loadAd();
            }
        }
    };

    private InterstitialAdManager() {
    }

    public static InterstitialAdManager getInstance() {
        return instance;
    }

    /**
     * Loads only if an ad unit id was already set with setAdUnitId; otherwise the load guard logs
     * and returns.
     */
    public InterstitialAdManager initialize(Activity activity) {
        loadInterstitialAd(activity);
        return this;
    }

    /**
     * The placement argument is not consulted; the answer depends only on whether a wrapper exists
     * and reports ready.
     */
    public boolean hasInterstitialAd(String placement) {
        if (interstitialAd == null) {
            return false;
        }else if (interstitialAd.isReady()){
            return true;
        }

        return false;
    }

    /**
     * Nothing happens when no ad is ready; the placement is stored before showing so that the
     * display callbacks report it.
     */
    public void showInterstitialAd(String placement) {
        if (hasInterstitialAd(placement)) {
            lastPlacement = placement;
            interstitialAd.showAd(placement);
        }
    }

    public long getLastShownTime() {
        return lastShownTime;
    }

    public void recordShownTime() {
        lastShownTime = new Date().getTime();
    }


    public InterstitialAdManager setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Stores the id without loading; a later initialize call uses it.
     */
    public InterstitialAdManager setAdUnitId(String unitId) {
        this.adUnitId = unitId;
        return this;
    }

    /**
     * Loads only for a non-empty id that differs from the current one, using the activity from
     * AppState; repeating an id already set, even through setAdUnitId, does not start a load.
     */
    public InterstitialAdManager setAdUnitIdAndLoad(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

            return this;
        }

        if (TextUtils.equals(unitId, this.adUnitId)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

            return this;
        }

        this.adUnitId = unitId;
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        loadInterstitialAd(AppState.getActivity());
        return this;
    }

    /**
     * Each pass that clears the three guards builds a new wrapper, replaces the previous
     * reference, and attaches the listener before starting the load.
     */
    private void loadInterstitialAd(Activity activity) {

        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // A finishing activity is refused as well as a null one, because the wrapper is
        // constructed with it.
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        interstitialAd = new InterstitialAdWrapper(adUnitId, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdLoaded(lastPlacement);
                }
                resetRetryAttempt();
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdShown(lastPlacement);
                }
                recordShownTime();
                resetRetryAttempt();
            }

            // Reloads at once so the next show has an ad, notifies the listener, then stamps the
            // time again so getLastShownTime reflects when the ad closed.
            @Override
            public void onAdHidden(MaxAd maxAd) {
                resetRetryAttempt();
                if (interstitialAd != null) interstitialAd.loadAd();
                if (listener != null) listener.onAdClosed(lastPlacement);
                recordShownTime();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdClicked(lastPlacement);
                }
            }

            // The listener hears about load failures, while display failures below only schedule a
            // retry.
            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                if (listener != null) listener.onAdLoadFailed(lastPlacement);
                scheduleRetry();
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                scheduleRetry();
            }
        });
        interstitialAd.loadAd();
    }

    // Retries loading after 2^attempt seconds, with the exponent capped at 9.
    private void scheduleRetry() {
        // Clamping before the increment keeps the exponent at 9 or 10 between calls, so the
        // longest wait is 2^9 * 1000 = 512000 ms; attempts 0, 1 and 3 wait 1000, 2000 and 8000 ms.
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        int delayMillis = (int) Math.pow(2.0, retryAttempt) * 1000;
        // The post goes to the AppState handler, and the counter advances only after posting, so
        // the wait just scheduled uses the old value.
        AppState.getHandler().postDelayed(loadRetryRunnable, delayMillis);
        retryAttempt++;
    }

    private void resetRetryAttempt() {
        retryAttempt = 0;
    }
}
