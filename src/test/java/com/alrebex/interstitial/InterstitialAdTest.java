/*
 * Tests interstitial ads from load to screen against the server started in setUp, after a
 * successful init with "app_inter". load creates InterstitialAdLoader by reflection and returns
 * what the RecordingListener received, either an InterstitialAd or an ErrorCode. show calls
 * ad.show, checks the queued intent and builds RXInterstitialActivity from it. statsHold polls the
 * server's /sdk_analytics requests for a quoted event key. The tests cover show and click
 * callbacks with their logged keys, close dropping the stored offer, a video template served from
 * cache, no fill and an uninitialised SDK.
 */
package com.alrebex.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alrebex.ErrorCode;
import com.alrebex.open.R;
import com.alrebex.out.AdSdk;
import com.alrebex.out.interstitial.InterstitialAd;

import app.offer.repository.OfferInterstitialRepository;
import app.offer.repository.TemplateDao;
import com.alrebex.elronor.business.VideoCacheManager;
import testing.RecordingListener;
import testing.RxServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private RxServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        RxServer.resetSdk();
        server = new RxServer().start();
        // Every test starts from a successful init; the last test resets the SDK itself.
        assertNull(RxServer.initSdk("app_inter"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Loads through the loader AdLoader makes for the format, as AdLoader calls it. */
    private static Object load(String unitId, RecordingListener listener) throws Exception {
        ((AdSdk) InterstitialAdLoader.class.newInstance()).loadInterstitial(unitId, 0.0, listener);
        // awaitLoad yields either the loaded InterstitialAd or the ErrorCode of a failed load, and
        // callers cast to whichever they expect.
        return listener.awaitLoad();
    }

    /** Shows the ad and starts the screen it asks for. */
    private RXInterstitialActivity show(InterstitialAd ad, String unitId) {
        ad.show();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RXInterstitialActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(unitId, started.getStringExtra("unit_id"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(RXInterstitialActivity.class, started).setup().get();
    }

    /**
     * Polls every 20 ms for up to 10 s. The key is matched with its quotes, so "rx_load_inter"
     * does not match a message that holds only "rx_load_inter_success".
     */
    private boolean statsHold(String key) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (RxServer.Received r : server.on("/sdk_analytics")) {
                String message = r.form.get("message");
                if (message != null && message.contains("\"" + key + "\"")) return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void loadShowAndClickJumpReachTheListenerAndAreLogged() throws Exception {
        RecordingListener listener = new RecordingListener();
        Object loaded = load("inter_unit1", listener);
        assertTrue(String.valueOf(loaded), loaded instanceof InterstitialAd);
        InterstitialAd ad = (InterstitialAd) loaded;
        // The event listener is attached after loading, so show and click events go to the same
        // recorder that saw the load.
        ad.setEventListener(listener);
        assertTrue(ad.isReady());

        RXInterstitialActivity screen = show(ad, "inter_unit1");
        // The screen's texts come from the offer the server returned for this unit.
        assertEquals("Install", ((TextView) screen.findViewById(R.id.roulax_ad_cta)).getText().toString());
        assertEquals("An offer", ((TextView) screen.findViewById(R.id.roulax_ad_desc)).getText().toString());
        assertTrue(listener.awaitEvent("onAdShow:inter_unit1"));
        assertNotNull(((ImageView) screen.findViewById(R.id.roulax_inter_image)).getDrawable());

        // Clicking the call to action reports onAdClick, opens the click URL in an ACTION_VIEW
        // intent and finishes the screen.
        screen.findViewById(R.id.roulax_ad_cta).performClick();
        assertTrue(listener.events.contains("onAdClick:inter_unit1"));
        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertEquals(server.server.url("/click").toString(), jump.getDataString());
        assertTrue(screen.isFinishing());

        // Each of these steps must appear in some analytics message within 10 s.
        for (String key : new String[]{"rx_load_inter", "rx_pre_load_inter", "rx_show_inter_success", "rx_inter_showsuccess",
                "rx_inter_click", "rx_inter_jump_success", "rx_inter_notice"}) {
            assertTrue(key, statsHold(key));
        }
    }

    @Test
    public void closeDropsTheOfferAndAShowWithoutOfferFails() throws Exception {
        RecordingListener listener = new RecordingListener();
        InterstitialAd ad = (InterstitialAd) load("inter_unit2", listener);
        ad.setEventListener(listener);

        RXInterstitialActivity screen = show(ad, "inter_unit2");
        // Closing reports onAdClose, finishes the screen and removes the unit's offer from
        // OfferInterstitialRepository.
        screen.findViewById(R.id.roulax_ad_close).performClick();
        assertTrue(listener.events.contains("onAdClose:inter_unit2"));
        assertTrue(screen.isFinishing());
        assertNull(OfferInterstitialRepository.INSTANCE.getInterstitial("inter_unit2"));

        // With the offer gone the same ad is not ready, so show starts nothing and reports
        // onAdShowFail with the showFailed code last.
        assertFalse(ad.isReady());
        ad.show();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(listener.events.toString(), "onAdShowFail:" + ErrorCode.showFailed().getCode(),
                listener.events.get(listener.events.size() - 1));
    }

    @Test
    public void aVideoTemplateLoadsTheCachedOfferWithItsVideoAndShowsTheVideo() throws Exception {
        // The first load saves the unit's template; the loop waits up to 10 s for template id
        // 10001 to be stored.
        assertTrue(load("inter_video1", new RecordingListener()) instanceof InterstitialAd);
        long end = System.currentTimeMillis() + 10000;
        while (TemplateDao.INSTANCE.findTemplate("inter_video1").getTemplateId() != 10001 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        RecordingListener listener = new RecordingListener();
        // The second load is served from cache: there is still only one /sdk/v1 request and one
        // video download in all.
        InterstitialAd ad = (InterstitialAd) load("inter_video1", listener);
        assertEquals(1, server.on("/sdk/v1").size());
        assertEquals(1, server.on("/video/inter_video1.mp4").size());
        assertTrue(ad.isReady());
        ad.setEventListener(listener);

        RXInterstitialActivity screen = show(ad, "inter_video1");
        VideoView video = screen.findViewById(R.id.roulax_video_view);
        // The video view plays the cached file, not the remote URL.
        assertEquals(VideoCacheManager.INSTANCE.getVideoFile(app, server.server.url("/video/inter_video1.mp4").toString()).getPath(),
                shadowOf(video).getVideoPath());
        // Showing the video reports only onAdShow.
        assertEquals("[onAdShow:inter_video1]", listener.events.toString());
        assertTrue(statsHold("rx_load_inter_success"));
    }

    @Test
    public void noFillAndAnUninitialisedSdkReachTheLoadListener() throws Exception {
        // The "nofill_inter" unit fails its load with the noFill code.
        assertEquals(ErrorCode.noFill().getCode(), ((ErrorCode) load("nofill_inter", new RecordingListener())).getCode());

        // After a reset the load fails with sdkNotInitialized even though the server is still
        // running.
        RxServer.resetSdk();
        ErrorCode notInit = (ErrorCode) load("inter_unit3", new RecordingListener());
        assertEquals(ErrorCode.sdkNotInitialized().getCode(), notInit.getCode());
    }
}
