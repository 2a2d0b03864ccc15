package testing;

import android.app.Activity;

import ads.AdEventListener;
import ads.InterstitialAdManager;
import ads.RewardedAdManager;
import ads.control.AdManager;
import start.StartApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Starts the app, then does what the hidden strings keep AdFacade.init from doing: the extras are
 * null (config/ConfigManager.java:195) and the MAX unit ids "" (ads/AdUnitIds.java:49-56). AdManager.init's
 * entries cannot be built either: their count key is "" (app/ads/RewardedAd.java, InterstitialAd.java), which
 * holds EventTracker's long (app/tracking2/EventTracker.java:70), so AdBase.java:37 throws. The test builds a
 * one-entry waterfall of MAX type "max" from JSON and gives the MAX managers unit ids of its own (new ones
 * each time: the managers are process-wide) through the calls the net-opt switch uses.
 */
public class Ads {
    private static int next;

    public static Activity start() throws Exception {
        Activity activity = StartApp.launch();
        AdManager.getInstance().loadRewardedAdsFromJson(new JSONArray("[{\"\":\"max\"}]"));
        AdManager.getInstance().loadInterstitialAdsFromJson(new JSONArray("[{\"\":\"max\"}]"));
        // The counter goes up before the ids are built, so rewardUnit() returns the id from the
        // latest start. Before any start it gives "reward-unit-0", which no manager was given.
        next++;
        InterstitialAdManager.getInstance().setAdUnitIdAndLoad("inter-unit-" + next);
        RewardedAdManager.getInstance().setAdUnitIdAndLoad("reward-unit-" + next);
        return activity;
    }

    /**
     * The rewarded unit id handed out by the latest start.
     */
    public static String rewardUnit() {
        return "reward-unit-" + next;
    }

    /** Records the game-side ad events as "event placement". */
    public static class Recorder implements AdEventListener {
        public final List<String> events = new ArrayList<>();

        public void onAdLoaded(String placement) {
            events.add("loaded " + placement);
        }

        public void onAdShown(String placement) {
            events.add("shown " + placement);
        }

        public void onAdClicked(String placement) {
            events.add("clicked " + placement);
        }

        public void onAdClosed(String placement) {
            events.add("closed " + placement);
        }

        public void onAdRewarded(String placement) {
            events.add("rewarded " + placement);
        }

        public void onAdLoadFailed(String placement) {
            events.add("load failed " + placement);
        }
    }
}
