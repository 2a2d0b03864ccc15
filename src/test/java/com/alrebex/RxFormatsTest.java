/*
 * Drives the RX native, splash and banner loaders against RxServer and checks what reaches a
 * FormatListener, the offer repositories and the server's /sdk/v1, /imp and /notice paths. setUp
 * resets the SDK, starts the server and requires initSdk to return null; tearDown stops the
 * server. Helpers attach a view to an Activity and wait for its image, click a view and check the
 * resulting ACTION_VIEW intent to /click, and poll a result list. The native tests cover loading,
 * partial results, no fill, timeouts and reloads made during a load; the splash and banner tests
 * cover show, click, skip and close.
 */
package com.alrebex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ads.orientation.TrackerHub;
import app.offer.repository.OfferNativeRepository;
import app.offer.repository.OfferSplashRepository;
import app.offer.repository.SettingDao;
import com.alrebex.banner.SdkBannerLoader;
import com.alrebex.nativead.NativeLoadTask;
import com.alrebex.nativead.NativeLoader;
import com.alrebex.nativead.RXNativeView;
import com.alrebex.open.R;
import com.alrebex.out.AdInfo;
import com.alrebex.out.AdSdk;
import com.alrebex.out.banner.BannerAd;
import com.alrebex.out.nativead.NativeAd;
import com.alrebex.out.splash.SplashAd;
import com.alrebex.splash.SplashLoader;
import offer.OfferNative;
import testing.FormatListener;
import testing.RxServer;

/** The RX native, splash and banner formats through the loaders AdLoader makes, called as AdLoader calls them. */
@RunWith(RobolectricTestRunner.class)
public class RxFormatsTest {
    private RxServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Reset before the server starts so SDK state from an earlier test does not carry over.
        RxServer.resetSdk();
        server = new RxServer().start();
        assertNull(RxServer.initSdk("app_formats"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * newInstance builds the loader through its no-argument constructor; awaitLoaded blocks until
     * the listener gets a result, which is the ad list on success or the ErrorCode list on
     * failure.
     */
    private Object loadNative(String unitId, int count, FormatListener listener) throws Exception {
        ((AdSdk) NativeLoader.class.newInstance()).loadNative(app, unitId, count, 0.0, listener);
        return listener.awaitLoaded();
    }

    /** Puts the view on a screen and waits until its image is shown. */
    private static void show(View view, int image) throws InterruptedException {
        // Attaching the view to a set-up Activity lets it lay out and start loading its image.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        ImageView imageView = view.findViewById(image);
        // The drawable arrives through work on the main looper, so the loop idles it every 20 ms
        // for up to 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (imageView.getDrawable() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(imageView.getDrawable() != null);
    }

    private void clickJumps(View view) {
        view.performClick();
        // The click must start an ACTION_VIEW activity whose data is the server's /click URL.
        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertEquals(server.server.url("/click").toString(), jump.getDataString());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void nativeAdsComeFromTheCacheThenFromBidsAndRenderShowAndClickTheOffer() throws Exception {
        // Loading one ad and then two makes two /sdk/v1 requests in all; after the second load,
        // one native for the unit is still stored in the repository.
        assertEquals(1, ((List<?>) loadNative("native_unit1", 1, new FormatListener())).size());
        FormatListener listener = new FormatListener();
        List<?> ads = (List<?>) loadNative("native_unit1", 2, listener);
        assertEquals(2, ads.size());
        assertEquals(2, server.on("/sdk/v1").size());
        assertEquals(1, OfferNativeRepository.INSTANCE.getNativesByUnitId("native_unit1").size());

        NativeAd ad = (NativeAd) ads.get(0);
        ad.setRXNativeListener(listener);
        ad.render();
        View view = listener.view;
        assertEquals("Title native_unit1", text(view, R.id.roulax_tv_native_name));
        assertEquals("Install", text(view, R.id.roulax_btn_native_install));
        show(view, R.id.roulax_iv_native_img);
        assertTrue(listener.awaitEvent("onAdShow:native_unit1"));
        // Showing the ad leaves the stored count at one.
        assertEquals(1, OfferNativeRepository.INSTANCE.getNativesByUnitId("native_unit1").size());

        clickJumps(view.findViewById(R.id.roulax_btn_native_install));
        assertTrue(listener.events.contains("onAdClick:native_unit1"));
        // The single click on install also produces exactly one /imp and one /notice request.
        assertEquals(1, server.await("/imp", 1).size());
        assertEquals(1, server.await("/notice", 1).size());
    }

    @Test
    public void aPartialNativeResultIsASuccessAndNoFillAFailure() throws Exception {
        // A stored native with a current cache time gives nofill_native one ad, so asking for two
        // and getting one still counts as a load success.
        OfferNative cached = new OfferNative("cached_native");
        cached.setUnitId("nofill_native");
        cached.setTitle("Cached");
        cached.setClickUrl(server.server.url("/click").toString());
        cached.setCacheTime(System.currentTimeMillis());
        OfferNativeRepository.INSTANCE.insertNative(cached);
        assertEquals(1, ((List<?>) loadNative("nofill_native", 2, new FormatListener())).size());

        // nofill_other has nothing stored and no fill, so the result is an error list whose first
        // code is no fill.
        List<?> errors = (List<?>) loadNative("nofill_other", 1, new FormatListener());
        assertEquals(ErrorCode.noFill().getCode(), ((ErrorCode) errors.get(0)).getCode());
    }

    private static void await(List<String> results, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (results.size() < size && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(results.toString(), size, results.size());
    }

    @Test
    public void aNativeTaskLoadedAgainReportsOnlyThatLoadAndACallDuringALoadLeavesItRunning() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        AdSdk.NativeAdListener record = new AdSdk.NativeAdListener() {
            public void onLoadSuccess(AdInfo info, List<? extends NativeAd> ads) {
                results.add(ads.stream().map(ad -> ((RXNativeView) ad).getRequestId()).collect(Collectors.toList()).toString());
            }
            public void onLoadFailure(AdInfo info, List<ErrorCode> errors) {
                results.add(errors.stream().map(ErrorCode::getCode).collect(Collectors.toList()).toString());
            }
        };
        // The first reload loads from the server. The second, 5 ms later, must add its result
        // before returning, because the size is checked at once. That result must be a single
        // request id that differs from the first result.
        NativeLoadTask again = new NativeLoadTask(app, "native_again", 0.0, record);
        again.reload();
        await(results, 1);
        Thread.sleep(5);
        again.reload(); // from the cache
        assertEquals(2, results.size());
        assertFalse(results.get(1), results.get(1).contains(",") || results.get(1).equals(results.get(0)));

        NativeLoadTask slow = new NativeLoadTask(app, "slow_native", 0.0, record);
        slow.reload();
        // Advancing the main looper 10 s fires the slow load's timeout, whose code becomes the
        // third result.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        await(results, 3);
        // The first of these reloads starts a new load. The next two arrive while it runs and each
        // adds requestInProgress without stopping it. The running load later ends in no fill as
        // the sixth result.
        slow.reload();
        slow.reload();
        slow.reload();
        String inProgress = "[" + ErrorCode.requestInProgress().getCode() + "]";
        assertEquals(List.of("[" + ErrorCode.timeout().getCode() + "]", inProgress, inProgress), results.subList(2, 5));
        await(results, 6);
        assertEquals("[" + ErrorCode.noFill().getCode() + "]", results.get(5));
    }

    @Test
    public void aSplashShowsTheOfferDeletesItAndJumpsOnClickWithOneNotice() throws Exception {
        // The splash gets 10000 ms to load, far more than the load here needs.
        FormatListener listener = new FormatListener();
        ((AdSdk) SplashLoader.class.newInstance()).loadSplash("splash_unit1", 10000, 0.0, listener);
        SplashAd ad = (SplashAd) listener.awaitLoaded();
        assertTrue(ad.isReady());
        ad.setEventListener(listener);

        View view = ad.createView(Robolectric.buildActivity(Activity.class).setup().get());
        show(view, R.id.roulax_splash_content);
        assertTrue(listener.awaitEvent("onShowSuccess:splash_unit1"));
        // Once shown, the splash is no longer in the repository.
        assertNull(OfferSplashRepository.INSTANCE.getSplash(SettingDao.INSTANCE.getSplashAdSetting(), "splash_unit1"));

        View cta = view.findViewById(R.id.roulax_splash_cta);
        assertEquals("Install", text(view, R.id.roulax_splash_cta));
        // Both clicks jump, but only the first is followed by onDismiss, giving the event order
        // asserted below.
        clickJumps(cta);
        clickJumps(cta);
        assertEquals("[onShowSuccess:splash_unit1, onClick:splash_unit1, onDismiss:splash_unit1, onClick:splash_unit1]",
                listener.events.toString());
        server.await("/notice", 1);
        // A second /imp is sent through TrackerHub and awaited before /notice is counted, and the
        // count must still be 1 after two clicks.
        TrackerHub.INSTANCE.track(server.server.url("/imp?end").toString());
        server.await("/imp", 2);
        assertEquals(1, server.on("/notice").size());

        // Skipping a view created for a second show dismisses again, so onDismiss appears twice in
        // all.
        View again = ad.createView(Robolectric.buildActivity(Activity.class).setup().get()); // shown a second time
        again.findViewById(R.id.roulax_splash_skip).performClick();
        assertEquals(2, listener.events.stream().filter("onDismiss:splash_unit1"::equals).count());
    }

    @Test
    public void aSplashNotLoadedInTimeReportsATimeoutAndABannerNoFillAFailure() throws Exception {
        FormatListener listener = new FormatListener();
        ((AdSdk) SplashLoader.class.newInstance()).loadSplash("slow_splash", 1000, 0.0, listener);
        // Once the request reaches /sdk/v1, advancing the main looper 1 s passes the 1000 ms
        // limit, and the listener's result is the string "timeout".
        server.await("/sdk/v1", 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("timeout", listener.awaitLoaded());

        // A banner unit with no fill ends with the no-fill error code.
        FormatListener banner = new FormatListener();
        ((AdSdk) SdkBannerLoader.class.newInstance()).loadBanner(app, "nofill_banner", 0.0, banner);
        assertEquals(ErrorCode.noFill().getCode(), ((ErrorCode) banner.awaitLoaded()).getCode());
    }

    @Test
    public void aBannerRendersIntoAViewAndReportsShowClickAndClose() throws Exception {
        FormatListener listener = new FormatListener();
        ((AdSdk) SdkBannerLoader.class.newInstance()).loadBanner(app, "rx_banner1", 0.0, listener);
        BannerAd ad = (BannerAd) listener.awaitLoaded();
        ad.setRXBannerListener(listener);
        ad.render();
        View view = listener.view;
        assertEquals("Title rx_banner1", text(view, R.id.roulax_tv_banner_name));
        show(view, R.id.roulax_iv_banner_icon);
        assertTrue(listener.awaitEvent("onAdShow:rx_banner1"));

        clickJumps(view.findViewById(R.id.roulax_btn_banner_install));
        // Close hides the view, and the events must be exactly show, click and close, with one
        // /imp.
        view.findViewById(R.id.roulax_btn_banner_close).performClick();
        assertFalse(view.isShown());
        assertEquals("[onAdShow:rx_banner1, onAdClick:rx_banner1, onAdClose:rx_banner1]", listener.events.toString());
        assertEquals(1, server.await("/imp", 1).size());
    }
}
