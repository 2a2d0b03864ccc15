/*
 * Keeps one process-wide rewarded ad obtained from RewardedAdWrapper, loaded once an ad unit id
 * and a live activity exist, and retries failed loads with a growing delay. Callers set the id and
 * listener, then call initialize or setAdUnitIdAndLoad; showRewardedVideo shows an ad only when
 * hasRewardedVideo is true. Callbacks forward events tagged with the static lastPlacement, track
 * the display time for a stale-display check, and reload after the ad is hidden. Granting the
 * reward is left to the listener's onAdRewarded.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import app.core.AppState;
import strings.StringDecoder;
import ads2.RewardedAdWrapper;

public class RewardedAdManager {
    private static String TAG;
    private static final RewardedAdManager instance;
    /**
     * Shared by all callers and set only when a show starts, so a load callback reports the
     * placement of the previous show, or the initial value before any show.
     */
    public static String lastPlacement;
    private String adUnitId = "";
    private int retryAttempt = 0;
    /**
     * System time in milliseconds of the last display, cleared to zero on hide; a non-zero value
     * means an ad was displayed and not yet hidden.
     */
    private long lastShownTime = 0;
    private RewardedAdWrapper rewardedAd;
    private AdEventListener listener = null;
    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
        instance = new RewardedAdManager();
        lastPlacement = "";
    }

    /**
     * Reloads whichever wrapper is current when it runs, and does nothing if none has been
     * obtained yet.
     */
    private final Runnable loadRetryRunnable = new Runnable() {
        @Override
        public void run() {
            if (RewardedAdManager.this.rewardedAd != null) {
                RewardedAdManager.this.rewardedAd.loadAd();
            }
        }
    };

    private RewardedAdManager() {
    }

    public static RewardedAdManager getInstance() {
        return instance;
    }

    /**
     * Loads only if an ad unit id was already set with setAdUnitId; otherwise the load guard logs
     * and returns.
     */
    public RewardedAdManager initialize(Activity activity) {
        loadRewardedAd(activity);
        return this;
    }

    /**
     * The placement argument is not consulted; a ready wrapper returns true before the
     * stale-display check is reached.
     */
    public boolean hasRewardedVideo(String placement) {
        if (rewardedAd == null) return false;

        if (rewardedAd.isReady()) {
            return true;
        }

        // An ad was displayed more than 45 seconds ago and never hidden: load a new one.
        if (lastShownTime > 0 && System.currentTimeMillis() - lastShownTime > 45000) {
            // Clearing the stamp first limits this to one reload per stale display. For example, a
            // display at t checked at t + 50000 ms gives 50000 > 45000, so one load starts and
            // later checks skip this branch.
            lastShownTime = 0;
            rewardedAd.loadAd();
        }

        // The answer is still false after a reload starts, because the new ad cannot be ready yet.
        return false;
    }

    /**
     * Nothing happens unless hasRewardedVideo is true; the placement is stored before showing so
     * that the callbacks report it.
     */
    public void showRewardedVideo(String placement) {
        if (hasRewardedVideo(placement)) {
            lastPlacement = placement;
            rewardedAd.showAd(placement);
        }
    }

    public RewardedAdManager setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Stores the id without loading; a later initialize call uses it.
     */
    public RewardedAdManager setAdUnitId(String unitId) {
        this.adUnitId = unitId;
        return this;
    }

    /**
     * Loads only for a non-empty id that differs from the current one, using the activity from
     * AppState; repeating an id already set, even through setAdUnitId, does not start a load.
     */
    public RewardedAdManager setAdUnitIdAndLoad(String unitId) {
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

        loadRewardedAd(AppState.getActivity());
        return this;
    }

    private void loadRewardedAd(Activity activity) {
        // Exceptions from the guards, the wrapper lookup or the load are caught and printed here,
        // so they do not reach initialize or setAdUnitIdAndLoad.
        try {
            if (TextUtils.isEmpty(adUnitId)) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
                return;
            }

            if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
                return;
            }

            if (activity == null || activity.isFinishing()) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
                return;
            }

            // The wrapper comes from getInstance with the id and activity rather than a
            // constructor, and the listener is attached again on every pass.
            rewardedAd = RewardedAdWrapper.getInstance(adUnitId, activity);
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    if
                    (listener != null) {
                        listener.onAdLoaded(lastPlacement);
                    }
                    resetRetryAttempt();
                }


                @Override
                public void onAdDisplayed(MaxAd ad) {
                    // Stamped before notifying so hasRewardedVideo can spot a display that never
                    // produces onAdHidden.
                    lastShownTime = System.currentTimeMillis();
                    if
                    (listener != null) {
                        listener.onAdShown(lastPlacement);
                    }
                    resetRetryAttempt();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getMessage());
                    if (listener != null) {
                        listener.onAdLoadFailed(lastPlacement);
                    }
                    scheduleRetry();
                }


                @Override
                public void onAdClicked(MaxAd ad) {
                    if (listener != null) {
                        listener.onAdClicked(lastPlacement);
                    }
                }


                // A display failure is not reported to the listener; it only schedules a retry.
                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                    scheduleRetry();
                }


                @Override
                public void onAdHidden(MaxAd ad) {
                    // Clearing the stamp keeps the 45-second check from firing after a normal
                    // close, and the reload at the end prepares the next show.
                    lastShownTime = 0;
                    if (listener != null) {
                        listener.onAdClosed(lastPlacement);
                    }
                    resetRetryAttempt();
                    if (rewardedAd != null) rewardedAd.loadAd();
                }

                // Start and completion are ignored; the listener learns of the reward only through
                // onUserRewarded.
                @Override
                public void onRewardedVideoStarted(MaxAd maxAd) {
                }

                @Override
                public void onRewardedVideoCompleted(MaxAd maxAd) {
                }

                @Override
                public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                    if (listener != null) {
                        listener.onAdRewarded(lastPlacement);
                    }
                }
            });
            rewardedAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Retries loading after 2^attempt seconds, with the exponent capped at 9.
    private void scheduleRetry() {
        // Clamping before the increment keeps the exponent at 9 or 10 between calls, so the
        // longest wait is 2^9 * 1000 = 512000 ms; attempts 0, 2 and 4 wait 1000, 4000 and 16000
        // ms.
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
