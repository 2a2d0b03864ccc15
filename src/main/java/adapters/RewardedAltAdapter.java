package adapters;

import android.content.Context;

import app.ads.AdTypes;
import app.ads.RewardedAd;

/** Waterfall entry of the misc SDK: it has no full-screen rewarded ad, so it is never ready. */
public class RewardedAltAdapter extends RewardedAd {

    /**
     * The network is set when the adapter is built because no show ever sets it.
     */
    public RewardedAltAdapter(Context context, String type) {
        super(context, type);
        setNetwork(AdTypes.MISC);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void show(String placement) {
    }

    @Override
    public void load() {
    }
}
