/*
 * Drives AdFacade's rewarded, interstitial and banner jobs on the MAX managers after Ads.start,
 * with one Ads.Recorder receiving the game's callbacks as strings such as "shown level_end". Ad
 * callbacks are posted to the main looper, so each test runs ShadowLooper.idleMainLooper before
 * checking the recorded events. Further tests cover the retry delay after failed loads, the
 * banner's layout and unit switches, and the per-type show counts kept in AppPrefs under a remote
 * waterfall config.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;

import ads.control.AdTimeRecorder;
import app.core.AppPrefs;
import testing.Ads;
import testing.MetaData;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The MAX ad jobs as GameBridge drives them through AdFacade, after the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AdFacadeTest {
    /**
     * Collects one string per callback in call order; setUp registers it as both the rewarded and
     * the interstitial listener.
     */
    private final Ads.Recorder game = new Ads.Recorder();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Ads.start();
        AdFacade.getInstance().setRewardedListener(game);
        AdFacade.getInstance().setInterstitialListener(game);
        // Runs the main-looper work queued by the start and the registration, so the first loads
        // have completed before each test.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rewardedVideoRewardsTheGameOnceAfterMaxRewards() {
        assertTrue(AdFacade.getInstance().hasRewardedVideo("level_end"));

        AdFacade.getInstance().showRewardedVideo("level_end");
        // Showing only queues the ad's callbacks; nothing reaches the game until the looper runs.
        assertTrue(game.events.isEmpty());
        ShadowLooper.idleMainLooper();

        // Each callback arrives exactly once, in the order shown, rewarded, closed.
        assertEquals(Arrays.asList("shown level_end", "rewarded level_end", "closed level_end"), game.events);
        // the MAX ad reloads after it is hidden
        assertTrue(AdFacade.getInstance().hasRewardedVideo("level_end"));
    }

    @Test
    public void rewardedVideoFallsBackToTheInterstitialAndRewardsOnItsClose() {
        // a new rewarded unit whose load has not come back yet
        RewardedAdManager.getInstance().setAdUnitIdAndLoad("reward-unit-pending");
        // hasRewardedVideo still answers true although the rewarded unit has not loaded, because
        // the interstitial can stand in.
        assertTrue(AdFacade.getInstance().hasRewardedVideo("revive"));

        AdFacade.getInstance().showRewardedVideo("revive");
        ShadowLooper.idleMainLooper();

        // The reward is sent once through the interstitial's close, and "closed revive" is
        // recorded twice for the single show.
        assertEquals(Arrays.asList("shown revive", "rewarded revive", "closed revive", "closed revive"), game.events);
    }

    @Test
    public void failedLoadsRetryAfterSecondsNotMilliseconds() {
        // Both unit ids start with "nofill-" so both loads fail; setListener returns the manager,
        // which allows the chained load.
        RewardedAdManager.getInstance().setListener(game).setAdUnitIdAndLoad("nofill-" + Ads.rewardUnit());
        InterstitialAdManager.getInstance().setListener(game).setAdUnitIdAndLoad("nofill-inter");
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        // At 999 ms only the two first failures are recorded; one more millisecond reaches the
        // one-second retry, which fails again for both units.
        assertEquals(2, game.events.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(4, game.events.size());
    }

    @Test
    public void interstitialShowsAndKeepsTheLastShownTime() {
        long before = System.currentTimeMillis();
        assertTrue(AdFacade.getInstance().hasInterstitialAd("menu"));

        AdFacade.getInstance().showInterstitialAd("menu");
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("shown menu", "closed menu"), game.events);
        // The shared AdTimeRecorder and the manager's own last-shown time are both set no earlier
        // than the show.
        assertTrue(AdTimeRecorder.getInstance().getLastAdTime() >= before);
        assertTrue(InterstitialAdManager.getInstance().getLastShownTime() >= before);
    }

    @Test
    public void bannerShowsAtTheBottomHidesAndReloadsANewUnit() {
        // Banners are added to the first child of the content view, which the banner helper below
        // searches.
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        BannerAdManager.getInstance().updateAdUnitId("banner-unit-1");
        ShadowLooper.idleMainLooper();

        AdFacade.getInstance().showBannerAd(0);
        MaxAdView banner = banner(container);
        assertNotNull(banner);
        assertEquals("banner-unit-1", banner.getAdUnitId());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        // The height follows the screen width over 6.4: a 320 px wide screen gives a 50 px high
        // banner.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels / 6.4f), params.height);

        AdFacade.getInstance().hideBannerAd();
        // Hiding removes the view from the container, so the helper no longer finds it.
        assertNull(banner(container));

        // The new unit id is used by the next show after the looper has run the update.
        BannerAdManager.getInstance().updateAdUnitId("banner-unit-2");
        ShadowLooper.idleMainLooper();
        AdFacade.getInstance().showBannerAd(0);
        assertEquals("banner-unit-2", banner(container).getAdUnitId());
    }

    @Test
    public void remoteWaterfallCapsMoveShowsToTheNextEntry() {
        MetaData.set("switch.mediation", "true");
        // the config's keys are hidden (""), so one value per entry is its type, total cap and loop cap
        AdFacade.getInstance().applyRewardedConfig("{\"\":[{\"\":\"1\"},{\"\":\"2\"}]}");

        // Counts are read before the shows, so increments made during the start do not affect the
        // checks.
        int first = AppPrefs.getInt(activity, "1", 0), second = AppPrefs.getInt(activity, "2", 0);
        for (int i = 0; i < 3; i++) {
            AdFacade.getInstance().showRewardedVideo("shop");
            ShadowLooper.idleMainLooper();
        }

        // the first entry stops at its cap of 1, the second takes the next two shows (counts are kept per type)
        assertEquals(first + 1, AppPrefs.getInt(activity, "1", 0));
        assertEquals(second + 2, AppPrefs.getInt(activity, "2", 0));
        // All three shows reward the game, whichever entry served them.
        assertEquals(3, game.events.stream().filter(e -> e.startsWith("rewarded")).count());
    }

    @Test
    public void remoteConfigNeedsTheMediationSwitch() {
        // switch.mediation is not set in this test, so the config is not applied.
        AdFacade.getInstance().applyInterstitialConfig("{\"\":[{\"\":\"3\"},{\"\":\"4\"}]}");
        int shows = AppPrefs.getInt(activity, "max", 0);

        AdFacade.getInstance().showInterstitialAd("menu");
        ShadowLooper.idleMainLooper();

        // still the start's single "max" entry, not the config's
        assertEquals(shows + 1, AppPrefs.getInt(activity, "max", 0));
        assertEquals(0, AppPrefs.getInt(activity, "3", 0));
        assertEquals(Arrays.asList("shown menu", "closed menu"), game.events);
    }

    /**
     * Returns the first MaxAdView child of the container, or null when there is none.
     */
    private static MaxAdView banner(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof MaxAdView) return (MaxAdView) container.getChildAt(i);
        }
        return null;
    }
}
