/*
 * Starts the app, initialises AdSdkManager with a Fyber app id and ads id, and checks the values
 * the Fyber SDK double received. It then loads a rewarded ad and shows it with a listener that
 * records every callback as a string. The load result is posted to the main looper, so the test
 * idles it before reading the single loaded ad, and the show's callbacks are expected in the order
 * impression, reward, close.
 */
package ads.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.fyber.inneractive.sdk.config.IAConfigManager;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.util.IAlog;

import start.StartApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The Fyber bridge: initialize starts the SDK; a loaded rewarded ad forwards the SDK's reward to its listener once. */
@RunWith(RobolectricTestRunner.class)
public class FyberBridgeTest {
    @Test
    public void initializeStartsTheSdkAndTheRewardedAdapterForwardsTheReward() throws Exception {
        Activity activity = StartApp.launch();
        AdSdkManager sdk = AdSdkManager.initialize(RuntimeEnvironment.getApplication(), "fyber-app", "fyber-ads", true);
        // initialize returns the shared default instance, so later callers reach the same manager.
        assertSame(AdSdkManager.defaultInstance, sdk);
        assertEquals("fyber-app", InneractiveAdManager.appId);
        // The second id ends up in the config manager's field, separately from the app id.
        assertEquals("fyber-ads", IAConfigManager.K.v);
        assertEquals(2, IAlog.a);

        List<String> events = new ArrayList<>();
        List<RewardedAd> loaded = new ArrayList<>();
        // An empty JSON object and an empty map are passed, so the load carries no extra
        // parameters.
        sdk.loadRewarded("rewarded-placement", new JSONObject(), Collections.emptyMap(), new RewardedCallback() {
            public void onSuccess(RewardedAd ad) {
                loaded.add(ad);
            }

            public void onError(AdError error) {
                events.add("error " + error.message);
            }
        });
        ShadowLooper.idleMainLooper();
        // Exactly one success, and no error was recorded for the load.
        assertEquals(1, loaded.size());

        loaded.get(0).show(activity, new RewardedListener() {
            public void onReward() {
                events.add("reward");
            }

            public void onClick() {
                events.add("click");
            }

            public void onClose() {
                events.add("close");
            }

            public void onError(ErrorType errorType) {
                events.add("error " + errorType);
            }

            public void onImpression() {
                events.add("impression");
            }
        });

        // The reward arrives once, between impression and close, with no click or error.
        assertEquals(List.of("impression", "reward", "close"), events);
    }
}
