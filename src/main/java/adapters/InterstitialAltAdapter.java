package adapters;

import android.content.Context;

import app.ads.AdTypes;
import app.ads.InterstitialAd;

/** Waterfall entry of the misc SDK: it has no full-screen interstitial, so it is never ready. */
public class InterstitialAltAdapter extends InterstitialAd {

    /**
     * The network is set when the adapter is built because no show ever sets it.
     */
    public InterstitialAltAdapter(Context context, String type) {
        super(context, type);
        setNetwork(AdTypes.MISC);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void showAd(String placement) {
    }

    @Override
    public void load() {
    }
}
