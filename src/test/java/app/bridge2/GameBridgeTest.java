/*
 * Drives GameBridge's static calls the way the game does, after Game.start launches the app on the
 * old (false) or new (true) SDK path. A GameServer double answers the network requests, while
 * static recorders such as ExportJavaFunction.calls, k_2.events and EventReporter.events capture
 * what reaches JS and the trackers. Main-looper work is run with ShadowLooper before each check,
 * and Game.await polls for conditions set off the test thread. tearDown stops the server when one
 * was started and always stops the game, so each test starts from a fresh launch.
 */
package app.bridge2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.appsflyer.k_2;
import com.appsflyer.m_2;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ads.BannerAdManager;
import app.bridge.SdkFacade;
import app.tracking2.EventTracker;
import common.EventReporter;
import layaair.game.browser.ExportJavaFunction;
import session.ConnectionStateHolder;
import testing.Ads;
import testing.Game;
import testing.GameServer;

/** The game's calls into GameBridge after the app's start, on each SDK path where the job has two. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    /**
     * Stays null in tests that need no server, which is why tearDown checks it.
     */
    private GameServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop();
        Game.stop();
    }

    @Test
    public void oldSdkInitStartsTheSocketReplaysKeptEventsAndLogsIn() throws Exception {
        server = new GameServer().start();
        Game.start(false);
        // Waits until the handshake has reached the server before logging purchases.
        Game.await(() -> server.received.stream().anyMatch(f -> f.contains("handshake")));

        m_2 gems = new m_2();
        gems.id = "gem-pack";
        // A purchase list logged before init is kept rather than sent to JS.
        DelegatingLogger.getInstance().logPurchaseList(Collections.singletonList(gems));
        assertFalse(Game.jsGot("gem-pack")); // the game has not started: kept

        // The second argument becomes ActivityTracker's status code, and init replays the kept
        // purchase into JS.
        GameBridge.init("true", 3, "ready");
        // 20 ms of looper time is enough to run the replay that init posts.
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(3, ActivityTracker.getInstance().getStatusCode());
        assertTrue(Game.jsGot("gem-pack"));

        // Login stores the user id in EventTracker after the looper runs.
        GameBridge.onLoginSuccess("user-7", "https://game.example/");
        ShadowLooper.idleMainLooper();
        assertEquals("user-7", EventTracker.getStoredUserId());
    }

    @Test
    public void newSdkStartConnectsTheWebsocketSession() throws Exception {
        server = new GameServer().start();
        Game.start(true);
        // Waits for the websocket session to connect before init, so init sees a live connection.
        Game.await(() -> ConnectionStateHolder.getInstance().isConnected());
        GameBridge.init("true");
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        // On the new path, init switches ActivityTracker on.
        assertTrue(ActivityTracker.getInstance().enabled);
    }

    @Test
    public void gameEventsReachTheTrackersAndQueriesAnswerIntoJs() throws Exception {
        Game.start(false);
        // logEvent reaches the k_2 tracker; onEvent and onEventMap reach EventReporter, the JSON
        // map arriving as {item=sword}.
        GameBridge.logEvent("level_up");
        GameBridge.onEvent("tap", "menu");
        GameBridge.onEventMap("buy", "{\"item\":\"sword\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(k_2.events.contains("level_up"));
        assertTrue(EventReporter.events.contains("tap menu"));
        assertTrue(EventReporter.events.contains("buy {item=sword}"));

        GameBridge.callbackCountryCode("js");
        GameBridge.callbackNetworkAvailable("js");
        long before = System.currentTimeMillis();
        GameBridge.callbackServerTimeMillis("js");
        // Each answer reaches JS through ExportJavaFunction with a leading space, in call order:
        // country, network state, server time.
        assertEquals(" " + Locale.getDefault().getCountry(), ExportJavaFunction.calls.get(0));
        assertEquals(" " + GameBridge.isNetworkAvailable(), ExportJavaFunction.calls.get(1));
        // trim drops the leading space before the time is parsed.
        long time = Long.parseLong(ExportJavaFunction.calls.get(2).trim());
        assertTrue(time >= before && time <= System.currentTimeMillis());
        // The direct call is also bounded by the local clock readings around it.
        time = (long) GameBridge.serverTimeMillis();
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }

    @Test
    public void flagsAndCountryAnswerFromTheServersConfigOnEachSdk() throws Exception {
        // old path: the fetched values (requests without a body) get the launch reply
        server = new GameServer().start().answer("", body -> JsonParser.parseString(body != null ? "{}"
                : "{\"data\":{\"title\":\"NZ\",\"tracking\":{\"id\":\"t-1\"},\"sizing\":{\"extras\":{\"speed\":\"2.5\",\"sound\":1,\"theme\":\"dark\"}}}}"));
        // The country comes from "title" and the flags from sizing.extras, read by type: "2.5" as
        // 2.5f and 1 as true.
        Game.start(false);
        Game.await(() -> "NZ".equals(GameBridge.ipCountryCode()));
        assertEquals(2.5f, GameBridge.getNumberValue("speed", 0f), 0f);
        assertTrue(GameBridge.getBooleanValue("sound", false));
        assertEquals("dark", GameBridge.getStringValue("theme", ""));
        // A key that is absent from the config answers false.
        assertFalse(GameBridge.getEnableFunc("missing"));
        // The first server is stopped before the new path starts its own.
        server.stop();

        // new path: the config request (no fields) goes out as the session starts; its reply carries cover and parent
        server = new GameServer().start().answer(null, body -> JsonParser.parseString(!"{}".equals(body.toString()) ? "{}"
                : "{\"data\":{\"cover\":{\"extras\":{\"speed\":\"4\",\"sound\":\"false\",\"theme\":\"light\"}},\"parent\":{\"enabled\":true}}}"));
        // On the new path the extras come from "cover", where the string "false" reads as false.
        Game.start(true);
        Game.await(() -> GameBridge.getNumberValue("speed", 0f) == 4f);
        // The config request's body is exactly "{}".
        assertTrue(server.received.contains("{}"));
        assertFalse(GameBridge.getBooleanValue("sound", true));
        assertEquals("light", GameBridge.getStringValue("theme", ""));
        assertTrue(SdkFacade.getInstance().isReady()); // the parent config switched tracking on
    }

    @Test
    public void adsThroughTheBridgeAnswerAndRewardIntoJs() throws Exception {
        // Ads.start launches the app with the ad managers ready; clearing the calls makes the
        // answers below start at index 0.
        Activity activity = Ads.start();
        ShadowLooper.idleMainLooper();
        ExportJavaFunction.calls.clear();
        GameBridge.callbackHasRewardedVideo("js", "level_end");
        // The answer is the boolean as text, after the usual leading space.
        assertEquals(" true", ExportJavaFunction.calls.get(0));

        GameBridge.showInterstitialAd("pause");
        ShadowLooper.idleMainLooper();
        assertTrue(ExportJavaFunction.calls.contains("interstitial shown pause"));
        assertTrue(ExportJavaFunction.calls.contains("interstitial closed pause"));
        GameBridge.showRewardedVideoAd("level_end");
        ShadowLooper.idleMainLooper();
        assertTrue(ExportJavaFunction.calls.contains("rewarded rewarded level_end"));
        assertTrue(ExportJavaFunction.calls.contains("rewarded closed level_end"));
        // The rewarded show reports only through the rewarded channel, so no interstitial close is
        // sent for its placement.
        assertFalse(ExportJavaFunction.calls.contains("interstitial closed level_end"));

        // Banners are added to the first child of the content view, which the helper searches.
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        BannerAdManager.getInstance().updateAdUnitId("banner-unit-js");
        ShadowLooper.idleMainLooper();
        GameBridge.showBannerAd(0);
        ShadowLooper.idleMainLooper();
        assertNotNull(banner(container));
        GameBridge.dismissBannerAd();
        ShadowLooper.idleMainLooper();
        assertNull(banner(container));
    }

    @Test
    public void deviceActionsAndTheNoticeDialogButtons() throws Exception {
        Activity activity = Game.start(false);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern is a comma-separated list of milliseconds, and -1 means the pattern is not
        // repeated.
        GameBridge.vibrateWaveform("0,80,40,120", -1);
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new long[]{0, 80, 40, 120}, shadowOf(vibrator).getPattern());
        // A 50 ms one-shot with amplitude 128 replaces the pattern.
        GameBridge.vibrateOneShot(50, 128);
        ShadowLooper.idleMainLooper();
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        GameBridge.vibrateCancel();
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(vibrator).isVibrating());

        GameBridge.openAppInPlay("com.other.game");
        ShadowLooper.idleMainLooper();
        // openAppInPlay builds a market details URI from the package name.
        assertEquals("market://details?id=com.other.game", shadowOf(activity).getNextStartedActivity().getDataString());
        GameBridge.openWebPage("https://game.example/news");
        ShadowLooper.idleMainLooper();
        assertEquals("https://game.example/news", shadowOf(activity).getNextStartedActivity().getDataString());
        // The app's own package counts as installed; an unknown one does not.
        assertTrue(GameBridge.checkAppInstalled(activity.getPackageName()));
        assertFalse(GameBridge.checkAppInstalled("com.not.installed"));

        SdkFacade.getInstance().showDialog("Update", false, "game://open", null);
        // Before init no dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // only once the game has started
        GameBridge.init("true");
        SdkFacade.getInstance().showDialog("Update", false, "game://open", null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update", shadowOf(dialog).getMessage().toString());
        // The positive button opens the dialog's deep link.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // deep link
        ShadowLooper.idleMainLooper();
        assertEquals("game://open", shadowOf(activity).getNextStartedActivity().getDataString());
        // Cancelling a dialog that is not forced stops further notices, so the latest dialog stays
        // the same one.
        dialog.cancel(); // not forced: no more notices
        ShadowLooper.idleMainLooper();
        SdkFacade.getInstance().showDialog("Again", false, null, null);
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Returns the first MaxAdView child of the container, or null when there is none.
     */
    private static View banner(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof MaxAdView) return container.getChildAt(i);
        }
        return null;
    }
}
