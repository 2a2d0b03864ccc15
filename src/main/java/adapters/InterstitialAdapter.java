/*
 * Plugs the mediation SDK's shared interstitial manager into the waterfall as an InterstitialAd.
 * Readiness and showing go to the manager by placement, and loading is left to the manager. The
 * manager's callbacks come back through AdEventListener: shown, clicked and closed are relayed to
 * the waterfall listener, while load, load-failure and reward callbacks are dropped.
 */
package adapters;

import android.content.Context;

import ads.AdEventListener;
import ads.InterstitialAdManager;
import app.ads.AdTypes;
import app.ads.InterstitialAd;

/**
 * Waterfall entry over the MAX interstitial manager. Fires its listener's slots with the meaning
 * AdTimeRecorder gives them: loaded = displayed, shown = clicked, closed.
 */
public class InterstitialAdapter extends InterstitialAd implements AdEventListener {

    public InterstitialAdapter(Context context, String type) {
        super(context, type);
        // Registers with the shared manager when the adapter is built, so the manager's callbacks
        // reach this adapter.
        InterstitialAdManager.getInstance().setListener(this);
    }

    @Override
    public boolean isReady() {
        return InterstitialAdManager.getInstance().hasInterstitialAd(getPlacement());
    }

    @Override
    public void showAd(String placement) {
        setPlacement(placement);
        setNetwork(AdTypes.MEDIATION);
        // The impression is recorded before the manager is asked to show.
        recordImpression();
        // setListener returns the manager, so the adapter registers itself again right before each
        // show.
        InterstitialAdManager.getInstance().setListener(this).showInterstitialAd(placement);
    }

    @Override
    public void load() {
        // the MAX manager loads and reloads on its own
    }

    @Override
    public void onAdLoaded(String placement) {
    }

    @Override
    public void onAdShown(String placement) {
        if (getListener() != null) getListener().onInterstitialAdLoaded(this);
    }

    @Override
    public void onAdClicked(String placement) {
        if (getListener() != null) getListener().onInterstitialAdShown(this);
    }

    @Override
    public void onAdClosed(String placement) {
        if (getListener() != null) getListener().onInterstitialAdClosed(this);
    }

    @Override
    public void onAdRewarded(String placement) {
    }

    @Override
    public void onAdLoadFailed(String placement) {
    }
}
