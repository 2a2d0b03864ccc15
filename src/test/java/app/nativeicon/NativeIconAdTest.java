/*
 * Loads native icon ads against a local RxServer and checks where each ad comes from, what a click
 * starts and which callbacks follow. The first test tells a bid from a cached load by counting
 * requests to /sdk/v1. The second drives a NativeIconRequest directly to cover an overlapping
 * load, a timeout and a listener that reloads from inside its own callback. The third covers no
 * fill and a reset SDK. await polls the events in real time, since some callbacks arrive after the
 * call that causes them.
 */
package app.nativeicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.launch.AdLauncher;
import app.offer.repository.OfferNativeIconRepository;
import app.listener2.AdEventListener;
import com.alrebex.ErrorCode;
import com.alrebex.core.interactivead.activity.RXBrowserActivity;
import com.alrebex.out.AdInfo;
import com.alrebex.out.AdSdk;
import com.alrebex.out.nativeicon.RXNativeIconAd;
import com.alrebex.out.nativeicon.RXNativeIconEventListener;
import offer.OfferNativeIcon;
import testing.RxServer;

/** The native icon through the loader AdLoader makes for it, as a host uses it. */
@RunWith(RobolectricTestRunner.class)
public class NativeIconAdTest {
    private RxServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each event is stored as name:detail; copy-on-write, so callbacks can append from any thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        RxServer.resetSdk();
        server = new RxServer().start();
        assertNull(RxServer.initSdk("app_icon"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The loaded ad or the load error. */
    private static Object load(String unitId) throws Exception {
        // Filled by the first listener callback with either an RXNativeIconAd or an ErrorCode,
        // waited for at most 10 seconds.
        CompletableFuture<Object> loaded = new CompletableFuture<>();
        ((AdSdk) NativeIconLoader.class.newInstance()).loadNativeIcon(unitId, new AdSdk.NativeIconAdListener() {
            public void onLoadSuccess(AdInfo adInfo, RXNativeIconAd ad) { loaded.complete(ad); }
            public void onLoadFailure(AdInfo adInfo, ErrorCode error) { loaded.complete(error); }
        });
        return loaded.get(10, TimeUnit.SECONDS);
    }

    private final RXNativeIconEventListener listener = new RXNativeIconEventListener() {
        public void onAdShowSuccess(AdInfo adInfo) { events.add("onAdShowSuccess:" + adInfo); }
        public void onAdShowFailure(AdInfo adInfo, ErrorCode error) { events.add("onAdShowFailure:" + error.getCode()); }
        public void onRefresh(AdInfo adInfo, String icon) { events.add("onRefresh:" + icon); }
        public void onRewarded(AdInfo adInfo) { events.add("onRewarded:" + adInfo); }
        public void onClosed(AdInfo adInfo) { events.add("onClosed:" + adInfo); }
    };

    /**
     * Polls every 20 ms for up to 10 seconds of wall time without idling the looper, then returns
     * whether the event arrived.
     */
    private boolean await(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event) && System.currentTimeMillis() < end) Thread.sleep(20);
        return events.contains(event);
    }

    @Test
    public void loadsFromABidThenFromTheCacheAndAClickJumpsRewardsClosesAndRefreshes() throws Exception {
        String icon = server.server.url("/img/icon.png").toString();
        RXNativeIconAd ad = (RXNativeIconAd) load("icon_unit1");
        assertEquals(icon, ad.getIconResource());
        // A second load for the same unit returns a new ad with the same icon while the bid count
        // stays at 1, so it was served from the cache.
        RXNativeIconAd cached = (RXNativeIconAd) load("icon_unit1");
        assertNotSame(ad, cached);
        assertEquals(icon, cached.getIconResource());
        assertEquals(1, server.on("/sdk/v1").size());

        ad.setRXNativeIconListener(listener);
        // The click opens RXBrowserActivity with the offer's click URL in its param_url extra.
        ad.click();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(RXBrowserActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(server.server.url("/click").toString(), screen.getStringExtra("param_url"));
        assertTrue(events.toString(), await("onAdShowSuccess:icon_unit1"));
        // The shown offer left the cache, so the refresher bids for the next icon.
        assertTrue(events.toString(), await("onRefresh:" + icon));
        // Two bids: one for the first load and one for the refresh after the shown offer left the
        // cache.
        assertEquals(2, server.on("/sdk/v1").size());

        // The started screen carries a uniquely_id extra, and AdLauncher.callbacks maps it to the
        // page listener, through which reward and close reach the ad's listener.
        AdEventListener page = AdLauncher.callbacks.get(screen.getStringExtra("uniquely_id"));
        page.onRewarded();
        page.onAdClosed();
        // The full order is show, refresh, reward, close, each tagged with the unit id or the icon
        // URL.
        assertEquals(List.of("onAdShowSuccess:icon_unit1", "onRefresh:" + icon, "onRewarded:icon_unit1", "onClosed:icon_unit1"), events);
    }

    @Test
    public void aLoadDuringALoadLeavesItsTimeoutAndALoadAfterATimeoutReports() throws Exception {
        List<Object> got = new CopyOnWriteArrayList<>();
        NativeIconRequest[] loader = new NativeIconRequest[1];
        loader[0] = new NativeIconRequest("slow_icon", 0.0, new AdSdk.NativeIconAdListener() {
            // List.add always returns true, so this reloads exactly when the third entry lands:
            // the first ad, after the in-progress error and the timeout.
            public void onLoadSuccess(AdInfo adInfo, RXNativeIconAd ad) { if (got.add(ad) && got.size() == 3) loader[0].reload(); }
            public void onLoadFailure(AdInfo adInfo, ErrorCode error) { got.add(error.getCode()); }
        });
        loader[0].reload();
        // The second reload overlaps the first and fails at once with request in progress, before
        // the first has any answer.
        loader[0].reload();
        assertEquals(List.of(ErrorCode.requestInProgress().getCode()), got);
        // Five seconds of looper time let the first request time out; the timeout report is then
        // polled for in real time.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        long end = System.currentTimeMillis() + 10000;
        while (got.size() < 2 && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(ErrorCode.timeout().getCode(), got.get(1));

        // Stores one offer for slow_icon in the repository, so the next reload finds an offer
        // already there.
        OfferNativeIconRepository.INSTANCE.insertNativeIcon(OfferNativeIcon.Companion.parseFromJson("slow_icon",
                "[{\"id\":\"cached\",\"icon\":\"" + server.server.url("/img/icon.png") + "\",\"click_url\":\"" + server.server.url("/click") + "\"}]"));
        loader[0].reload(); // and again from its listener
        // Both ads are in the list as soon as reload returns: the third from this reload, and the
        // fourth following the nested reload the listener makes when the third lands.
        assertTrue(got.toString(), got.get(2) instanceof RXNativeIconAd && got.get(3) instanceof RXNativeIconAd);
        end = System.currentTimeMillis() + 10000;
        while (got.size() < 5 && System.currentTimeMillis() < end) Thread.sleep(20); // the slow bid's answer
    }

    @Test
    public void noFillAndAnUninitialisedSdkReachTheLoadListener() throws Exception {
        // An unfilled unit reports the no-fill code; after resetSdk, the same load path reports
        // not initialised instead.
        assertEquals(ErrorCode.noFill().getCode(), ((ErrorCode) load("nofill_icon")).getCode());
        RxServer.resetSdk();
        assertEquals(ErrorCode.sdkNotInitialized().getCode(), ((ErrorCode) load("icon_unit2")).getCode());
    }
}
