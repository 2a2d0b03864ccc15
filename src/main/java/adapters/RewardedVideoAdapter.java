package adapters;

import android.content.Context;

import ads.AdEventListener;
import ads.RewardedAdManager;
import app.ads.AdTypes;
import app.ads.RewardedAd;

/**
 * Waterfall entry over the MAX rewarded manager. Fires its listener's slots with the meaning
 * AdTimeRecorder gives them: loaded = displayed, shown = rewarded, completed = clicked, closed.
 */
public class RewardedVideoAdapter extends RewardedAd implements AdEventListener {

    public RewardedVideoAdapter(Context context, String type) {
        super(context, type);
        RewardedAdManager.getInstance().setListener(this);
    }

    @Override
    public boolean isReady() {
        // Readiness is asked for the current placement, which show sets.
        return RewardedAdManager.getInstance().hasRewardedVideo(getPlacement());
    }

    @Override
    public void show(String placement) {
        setPlacement(placement);
        setNetwork(AdTypes.MEDIATION);
        // The impression is recorded before the show call, whatever the manager then does.
        recordImpression();
        RewardedAdManager.getInstance().setListener(this).showRewardedVideo(placement);
    }

    @Override
    public void load() {
        // the MAX manager loads and reloads on its own
    }

    /**
     * Load and load-failure events are ignored; readiness is read from the manager.
     */
    @Override
    public void onAdLoaded(String placement) {
    }

    @Override
    public void onAdShown(String placement) {
        if (getListener() != null) getListener().onRewardedAdLoaded(this);
    }

    @Override
    public void onAdClicked(String placement) {
        if (getListener() != null) getListener().onRewardedAdCompleted(this);
    }

    @Override
    public void onAdClosed(String placement) {
        if (getListener() != null) getListener().onRewardedAdClosed(this);
    }

    /**
     * The reward arrives through the shown slot, while a click arrives through completed.
     */
    @Override
    public void onAdRewarded(String placement) {
        if (getListener() != null) getListener().onRewardedAdShown(this);
    }

    @Override
    public void onAdLoadFailed(String placement) {
    }
}
