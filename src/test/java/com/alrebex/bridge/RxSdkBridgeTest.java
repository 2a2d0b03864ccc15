/*
 * Drives UnityExample, which logs SDK callbacks as strings such as "onAdShow:u_inter" in its
 * events list, through init, load and show of every format against the server started in setUp.
 * The helpers count exact entries and poll, running main-looper tasks, until a count is reached.
 * The long test collects every activity the show started and builds the interstitial, reward video
 * and splash screens from their intents. It then checks the show callbacks, the overlays added to
 * the game view, the banner's delayed reloads and the flow icon's hide. The second test covers a
 * splash screen started without a unit id and a failed init.
 */
package com.alrebex.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.alrebex.interstitial.RXInterstitialActivity;
import com.alrebex.reward.RXRewardVideoActivity;
import examples.UnityExample;
import testing.RxServer;

/** The Unity host's example against the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RxSdkBridgeTest {
    private RxServer server;

    @Before
    public void setUp() throws Exception {
        RxServer.resetSdk();
        server = new RxServer().start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Counts entries equal to the whole event string; an entry that only starts with it is not
     * counted.
     */
    private static long count(UnityExample unity, String event) {
        return unity.events.stream().filter(event::equals).count();
    }

    /**
     * Polls for up to 10 s, running due main-looper tasks every 20 ms, then asserts the count
     * equals n exactly, so an extra event fails as surely as a missing one.
     */
    private static void awaitCount(UnityExample unity, String event, long n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (count(unity, event) < n && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(event, n, count(unity, event));
    }

    @Test
    public void theUnityScriptInitsLoadsAndShowsEachFormatAndHearsEachEventWithItsUnitId() throws Exception {
        UnityExample unity = new UnityExample();
        // After initAndLoad each of these five units must already have logged onLoadSuccess; the
        // banner and native loads are awaited only after show.
        unity.initAndLoad("unity_app");
        for (String unit : new String[]{"u_inter", "u_video", "u_splash", "u_flow", "u_icon"}) {
            assertTrue(unity.events.toString(), unity.events.contains("onLoadSuccess:" + unit));
        }
        unity.show();
        Map<String, Intent> screens = new HashMap<>();
        // Drains every activity start the show queued, keyed by class name; a second start of the
        // same class would replace the first.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            screens.put(i.getComponent().getClassName(), i);
        }
        // Each screen is built from the intent the show recorded, and the show events awaited
        // below come after these screens are set up.
        Robolectric.buildActivity(RXInterstitialActivity.class, screens.get(RXInterstitialActivity.class.getName())).setup();
        Robolectric.buildActivity(RXRewardVideoActivity.class, screens.get(RXRewardVideoActivity.class.getName())).setup();
        Activity splash = Robolectric.buildActivity(RXSplashBridgeActivity.class, screens.get(RXSplashBridgeActivity.class.getName())).setup().get();
        // The browser screen is only checked to have been started; it is never built.
        assertTrue(screens.keySet().toString(), screens.containsKey("com.alrebex.core.interactivead.activity.RXBrowserActivity"));
        for (String event : new String[]{"onAdShow:u_inter", "onAdShow:u_video", "onShowSuccess:u_splash", "onIconShow:u_icon",
                "onLoadSuccess:u_banner", "onRenderSuccess", "onAdShow:u_banner", "onLoadSuccess:u_native", "onAdShow:u_native",
                "onCreated:u_flow", "onShow:u_flow", "text:" + server.server.url("/img/icon.png")}) {
            assertTrue(event + " in " + unity.events, unity.await(event));
        }
        // After being shown, neither the interstitial nor the reward video reports ready.
        assertFalse(RxSdkBridge.isInterstitialReady("u_inter") || RxSdkBridge.isRewardVideoReady("u_video"));
        // The splash ad view is the single child of the splash screen's container.
        assertEquals(1, ((ViewGroup) splash.findViewById(com.alrebex.open.R.id.rx_bridge_splash_container)).getChildCount());

        // The banner and the native ad sit in their overlays over the game's view; the banner reloads after its delay.
        ViewGroup game = (ViewGroup) ((ViewGroup) unity.activity.findViewById(android.R.id.content)).getChildAt(0);
        // Each of the two overlays on the game's root view holds one ad view.
        assertEquals(2, game.getChildCount());
        assertEquals(1, ((ViewGroup) game.getChildAt(0)).getChildCount());
        assertEquals(1, ((ViewGroup) game.getChildAt(1)).getChildCount());
        // Advancing the main looper by 2 s runs the banner's delayed reload, which must log a
        // second onLoadSuccess.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The loop below calls await with an event name that never appears, only to wait between
        // count checks, for up to 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (count(unity, "onLoadSuccess:u_banner") < 2 && System.currentTimeMillis() < end) unity.await("none");
        assertEquals(2, count(unity, "onLoadSuccess:u_banner"));
        // The script shows the banner again while its refresh is scheduled: one refresh still follows.
        awaitCount(unity, "onAdShow:u_banner", 2);
        // Counts so far are 2 shows and 2 loads; this call makes the third show, and the refresh
        // already scheduled makes the fourth show and load after another 2 s.
        RxSdkBridge.showBanner("u_banner", 1, 300, 50, 2000);
        awaitCount(unity, "onAdShow:u_banner", 3);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        awaitCount(unity, "onAdShow:u_banner", 4);
        assertEquals(4, count(unity, "onLoadSuccess:u_banner"));

        // Hiding the flow icon must end the event list with its hide and then its dismiss.
        unity.hideFlowIcon();
        assertEquals("[onHide:u_flow, onDismiss:u_flow]", unity.events.subList(unity.events.size() - 2, unity.events.size()).toString());
    }

    @Test
    public void theSplashScreenWithoutAUnitIdClosesAndAFailedInitReachesTheScript() throws Exception {
        // Without a unit id extra the splash bridge screen finishes during setup.
        assertTrue(Robolectric.buildActivity(RXSplashBridgeActivity.class).setup().get().isFinishing());
        UnityExample unity = new UnityExample();
        // With the failing app id the script hears a single onInitFail event and no load callback
        // follows.
        unity.initAndLoad("fail_app");
        assertEquals(1, unity.events.size());
        assertTrue(unity.events.get(0), unity.events.get(0).startsWith("onInitFail:"));
    }
}
