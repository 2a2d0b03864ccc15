/*
 * Runs MaxExample against a local RxServer. First, initialising with a null app ID must report
 * only a failure. Then a real initialisation loads and shows rewarded, interstitial and banner
 * ads. The test then drives each ad screen by hand: it completes the video, closes it, and clicks
 * the call-to-action, the banner install button and the banner close button. One ordered list of
 * every callback MAX heard is compared at the end.
 */
package rad.max.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alrebex.interstitial.RXInterstitialActivity;
import com.alrebex.open.R;
import com.alrebex.reward.RXRewardVideoActivity;
import examples.MaxExample;
import testing.RxServer;

/** The MAX host's example against the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RadMaxMediationAdapterTest {

    @Test
    public void maxInitialisesTheAdapterLoadsAndShowsRewardedInterstitialAndBannerAndHearsEachEvent() throws Exception {
        RxServer.resetSdk();
        RxServer server = new RxServer().start();
        MaxExample max = new MaxExample();
        max.initialize(null);
        // A null ID yields exactly one failure callback. The list is cleared so the later
        // comparison starts with the success.
        assertEquals(List.of("onCompletion:INITIALIZED_FAILURE"), max.events);
        max.events.clear();
        max.initialize("max_app");
        max.loadAndShow();

        Map<String, Intent> screens = new HashMap<>();
        // Drains every activity started on the application. Keying by class name makes the launch
        // order irrelevant.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            screens.put(i.getComponent().getClassName(), i);
        }
        Intent rewarded = screens.get(RXRewardVideoActivity.class.getName());
        RXRewardVideoActivity video = Robolectric.buildActivity(RXRewardVideoActivity.class, rewarded).setup().get();
        // Fires the video view's completion listener by hand, with a null player. This yields the
        // reward; the close click then hides the ad.
        shadowOf((VideoView) video.findViewById(R.id.roulax_video_view)).getOnCompletionListener().onCompletion(null);
        video.findViewById(R.id.roulax_ad_close).performClick();
        Intent interstitial = screens.get(RXInterstitialActivity.class.getName());
        RXInterstitialActivity screen = Robolectric.buildActivity(RXInterstitialActivity.class, interstitial).setup().get();
        // The displayed callback arrives only after the interstitial activity is set up, and not
        // at once, so it is awaited.
        assertTrue(max.await("onInterstitialAdDisplayed"));
        screen.findViewById(R.id.roulax_ad_cta).performClick();
        max.banner.findViewById(R.id.roulax_btn_banner_install).performClick();
        max.banner.findViewById(R.id.roulax_btn_banner_close).performClick();
        // The loads come in the order they were requested, and the banner is displayed straight
        // after it loads. The rest follows the steps above: rewarded displayed, rewarded and
        // hidden, then interstitial displayed and clicked, then banner clicked and hidden.
        assertEquals("[onCompletion:INITIALIZED_SUCCESS, onRewardedAdLoaded, onInterstitialAdLoaded, onAdViewAdLoaded, onAdViewAdDisplayed, "
                + "onRewardedAdDisplayed, onUserRewarded, onRewardedAdHidden, onInterstitialAdDisplayed, "
                + "onInterstitialAdClicked, onAdViewAdClicked, onAdViewAdHidden]", max.events.toString());
        // The adapter is destroyed before the server stops.
        max.adapter.onDestroy();
        server.stop();
    }
}
