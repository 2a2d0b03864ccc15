/*
 * Tests reward video ads against the server started in setUp, after an init with "app_rv". load
 * creates RewardLoader by reflection and returns what RecordingListener got. loadAd insists on a
 * RewardVideoAd and attaches the listener, show builds RXRewardVideoActivity from the intent the
 * ad started, and stat returns the first /sdk_analytics message holding a quoted key. The tests
 * cover playback to the end with a single reward, the close dialog, impression and notice
 * requests, and a video that failed to download or was removed from the cache.
 */
package com.alrebex.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import com.alrebex.ErrorCode;
import com.alrebex.elronor.business.VideoCacheManager;
import com.alrebex.open.R;
import com.alrebex.out.AdSdk;
import com.alrebex.out.reward.RewardVideoAd;

import app.offer.repository.OfferRewardVideoRepository;
import testing.RecordingListener;
import testing.RxServer;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdTest {
    private RxServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        RxServer.resetSdk();
        server = new RxServer().start();
        assertNull(RxServer.initSdk("app_rv"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Loads through the loader AdLoader makes for the format, as AdLoader calls it. */
    private static Object load(String unitId, RecordingListener listener) throws Exception {
        ((AdSdk) RewardLoader.class.newInstance()).loadRewardVideo(unitId, 0.0, listener);
        // Returns the RewardVideoAd or the ErrorCode that the listener received.
        return listener.awaitLoad();
    }

    /**
     * Fails the test unless the load produced an ad; the listener then also receives the show,
     * reward and close events.
     */
    private RewardVideoAd loadAd(String unitId, RecordingListener listener) throws Exception {
        Object loaded = load(unitId, listener);
        assertTrue(String.valueOf(loaded), loaded instanceof RewardVideoAd);
        RewardVideoAd ad = (RewardVideoAd) loaded;
        ad.setEventListener(listener);
        return ad;
    }

    /** Shows the ad and starts the screen it asks for. */
    private RXRewardVideoActivity show(RewardVideoAd ad, String unitId) {
        ad.show();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RXRewardVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(unitId, started.getStringExtra("unit_id"));
        return Robolectric.buildActivity(RXRewardVideoActivity.class, started).setup().get();
    }

    private static ShadowVideoView video(RXRewardVideoActivity screen) {
        return shadowOf((VideoView) screen.findViewById(R.id.roulax_video_view));
    }

    /** The first statistics message of the event, waiting up to 10 s; null when none came. */
    private String stat(String key) throws InterruptedException {
        // Returns the whole message, so callers can check the offer id, request id or reason it
        // carries.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (RxServer.Received r : server.on("/sdk_analytics")) {
                String message = r.form.get("message");
                if (message != null && message.contains("\"" + key + "\"")) return message;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void cachedVideoPlaysToTheEndRewardsOnceAndCloseClearsTheOffer() throws Exception {
        RecordingListener listener = new RecordingListener();
        RewardVideoAd ad = loadAd("rv_unit1", listener);
        String url = server.server.url("/video/rv_unit1.mp4").toString();
        // Loading downloads the video into the file that VideoCacheManager maps its URL to.
        File cached = VideoCacheManager.INSTANCE.getVideoFile(app, url);
        assertTrue(cached.isFile());
        // Request id of the stored offer, which the isReady message must carry.
        String requestId = OfferRewardVideoRepository.INSTANCE.getVideo("rv_unit1").getRequestId();
        assertTrue(ad.isReady());
        // A ready check logs the offer id and request id and no reason.
        String ready = stat("rx_rv_isReady");
        assertTrue(ready, ready.contains("offer_rv_unit1") && ready.contains(requestId) && !ready.contains("reason"));

        RXRewardVideoActivity screen = show(ad, "rv_unit1");
        assertEquals(cached.getPath(), video(screen).getVideoPath());
        // The video is already playing once setup returns.
        assertEquals(ShadowVideoView.START, video(screen).getCurrentVideoState());
        assertTrue(listener.events.contains("onAdShow:rv_unit1"));

        // Completion fires twice, yet the reward is reported only once.
        video(screen).getOnCompletionListener().onCompletion(null);
        video(screen).getOnCompletionListener().onCompletion(null);
        screen.findViewById(R.id.roulax_ad_close).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("[onAdShow:rv_unit1, onRewarded:rv_unit1, onAdClose:rv_unit1]", listener.events.toString());

        // After close the offer is gone from OfferRewardVideoRepository and the ad no longer
        // reports ready.
        assertNull(OfferRewardVideoRepository.INSTANCE.getVideo("rv_unit1"));
        assertFalse(ad.isReady());
        assertNotNull(stat("rx_rv_close"));
    }

    @Test
    public void closingBeforeTheEndAsksWithTheAlertTextAndItsChoices() throws Exception {
        RecordingListener listener = new RecordingListener();
        RewardVideoAd ad = loadAd("rv_unit2", listener);
        // Custom text for the close dialog; its buttons keep their own labels.
        ad.setAlertDialogText("Leave without the reward?");
        RXRewardVideoActivity screen = show(ad, "rv_unit2");

        screen.findViewById(R.id.roulax_ad_close).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("Leave without the reward?", ((TextView) ask.findViewById(R.id.roulax_video_alert_text)).getText().toString());
        assertEquals("Close", ((TextView) ask.findViewById(R.id.roulax_video_alert_confirm)).getText().toString());
        assertEquals("Keep watching", ((TextView) ask.findViewById(R.id.roulax_video_alert_cancel)).getText().toString());
        // Cancel dismisses the dialog and keeps the screen open, with no close event.
        ask.findViewById(R.id.roulax_video_alert_cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(screen.isFinishing());

        // Closing again opens a new dialog; confirming finishes the screen and reports onAdClose
        // with no reward.
        screen.findViewById(R.id.roulax_ad_close).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.roulax_video_alert_confirm).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("[onAdShow:rv_unit2, onAdClose:rv_unit2]", listener.events.toString());
        // Opening the dialog, cancelling and confirming each log their own key.
        for (String key : new String[]{"rx_rv_close_dialog", "rx_rv_close_cancle", "rx_rv_close_confirm"}) {
            assertNotNull(key, stat(key));
        }
    }

    @Test
    public void impressionAndNoticeUrlsAreRequestedOnce() throws Exception {
        RecordingListener listener = new RecordingListener();
        RXRewardVideoActivity screen = show(loadAd("rv_unit3", listener), "rv_unit3");
        // The impression URL is requested once on show.
        assertEquals(1, server.await("/imp", 1).size());

        screen.findViewById(R.id.roulax_ad_cta).performClick();
        assertTrue(listener.events.contains("onAdClick:rv_unit3"));
        // A click requests the notice URL once and does not repeat the impression.
        assertEquals(1, server.await("/notice", 1).size());
        assertEquals(1, server.on("/imp").size());
        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals(server.server.url("/click").toString(), jump.getDataString());
    }

    @Test
    public void aFailedDownloadFailsTheLoadAndAnUncachedVideoIsNotShown() throws Exception {
        // For "rv_missing" the video download fails and the load reports the videoSourceTimeout
        // code.
        ErrorCode failed = (ErrorCode) load("rv_missing", new RecordingListener());
        assertEquals(ErrorCode.videoSourceTimeout().getCode(), failed.getCode());

        RecordingListener listener = new RecordingListener();
        RewardVideoAd ad = loadAd("rv_unit4", listener);
        // Deleting the cached file makes the loaded ad report not ready.
        assertTrue(VideoCacheManager.INSTANCE.getVideoFile(app, server.server.url("/video/rv_unit4.mp4").toString()).delete());
        assertFalse(ad.isReady());
        String notReady = stat("rx_rv_isReady");
        // The not-ready message names the offer and the reason "video source not ready".
        assertTrue(notReady, notReady.contains("offer_rv_unit4") && notReady.contains("video source not ready"));
        // show then starts no screen and reports only onAdShowFail with the notReadyError code.
        ad.show();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("[onAdShowFail:" + ErrorCode.notReadyError().getCode() + "]", listener.events.toString());
    }
}
