/*
 * Loads a flow icon ad against a local RxServer, shows it on a fresh activity and drives it with
 * touch events. It checks placement, dragging, clicks, idle tucking, offer refresh and the server
 * calls that follow. setUp resets the SDK and initialises it again before each test, so neither
 * test sees the other's state. A test calls load and then show; events collects the listener
 * callbacks in arrival order, and idleUntil advances the main looper while other work catches up.
 */
package app.flowicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import com.alrebex.ErrorCode;
import com.alrebex.out.AdInfo;
import com.alrebex.out.AdSdk;
import flowicon.FlowIconAd;
import flowicon.FlowIconConfig;
import flowicon.event.FlowIconEventListener;
import testing.RxServer;

/** The flow icon through the loader AdLoader makes for it, shown on an activity as a host shows it. */
@RunWith(RobolectricTestRunner.class)
public class FlowIconAdTest {
    private RxServer server;
    /**
     * Copy-on-write, so callbacks can append from any thread while the test reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        RxServer.resetSdk();
        server = new RxServer().start();
        // A non-null result fails the test before any load is tried.
        assertNull(RxServer.initSdk("app_flow"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The loaded ad or the load error. */
    private static Object load(String unitId) throws Exception {
        // Completed by whichever listener callback comes first, so the caller gets either a
        // FlowIconAd or an ErrorCode and casts it; get fails if neither arrives within 10 seconds.
        CompletableFuture<Object> loaded = new CompletableFuture<>();
        ((AdSdk) FlowIconLoader.class.newInstance()).loadFlowIcon(unitId, new AdSdk.FlowIconAdListener() {
            public void onLoadSuccess(AdInfo adInfo, FlowIconAd ad) { loaded.complete(ad); }
            public void onLoadFailure(AdInfo adInfo, ErrorCode error) { loaded.complete(error); }
        });
        return loaded.get(10, TimeUnit.SECONDS);
    }

    private final FlowIconEventListener listener = new FlowIconEventListener() {
        public void onCreated(AdInfo a) { events.add("onCreated"); }
        public void onCreateError(AdInfo a, ErrorCode e) { events.add("onCreateError"); }
        public void onShow(AdInfo a) { events.add("onShow"); }
        public void onShowFailure(AdInfo a, ErrorCode e) { events.add("onShowFailure"); }
        public void onHide(AdInfo a) { events.add("onHide"); }
        public void onDismiss(AdInfo a) { events.add("onDismiss"); }
        // The click assertion compares AdInfo's string form against the unit id.
        public void onClick(AdInfo a) { events.add("onClick:" + a); }
    };

    /** Shows the ad on a new activity and returns its icon view. */
    private View show(FlowIconAd ad, boolean draggable, boolean alignLeft) {
        ad.setConfig(new FlowIconConfig.Builder().setDraggable(draggable).setAlignLeft(alignLeft).setListener(listener).build());
        // setup takes the activity through create, start and resume, so its content view exists
        // before show.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ad.show(activity);
        // Runs anything show queued on the main looper before the child is read.
        ShadowLooper.idleMainLooper();
        // The icon is taken to be the last child added to the content view.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Lets time pass on the main looper (and so on the engines' queues) until the condition holds. */
    private static boolean idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 seconds of wall time; each pass moves the looper clock 500 ms and
        // sleeps 20 ms of real time, so work on other threads can post its results.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    @Test
    public void showDragIdleClickRefreshHideAndDismiss() throws Exception {
        FlowIconAd ad = (FlowIconAd) load("flow_unit1");
        View icon = show(ad, true, false);
        // With alignLeft false the icon sits on the right edge, centred vertically.
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, ((FrameLayout.LayoutParams) icon.getLayoutParams()).gravity);
        assertEquals(List.of("onCreated", "onShow"), events);

        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        // A move from y 10 to y 110 between down and up drags the icon by 110 minus 10, so
        // translationY is 100.
        touch(icon, MotionEvent.ACTION_MOVE, 10, 110);
        touch(icon, MotionEvent.ACTION_UP, 10, 110);
        assertEquals(100f, icon.getTranslationY(), 0.01f);

        int oldOffer = ad.getOffer().getId();
        // Down and up at the same point with no move counts as a click, not a drag.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 110);
        touch(icon, MotionEvent.ACTION_UP, 10, 110);
        assertEquals("onClick:flow_unit1", events.get(events.size() - 1));
        // getNextStartedActivity takes the intent the click started off the queue; its data is the
        // offer's click URL on the local server.
        Intent jump = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(server.server.url("/click").toString(), jump.getDataString());

        // Idle: tucked half off the right edge; the clicked offer is refreshed by a new bid.
        assertTrue(idleUntil(() -> icon.getTranslationX() == icon.getWidth() / 2f && icon.getWidth() > 0));
        assertTrue(idleUntil(() -> ad.getOffer().getId() != oldOffer));
        // Two bids, one for the load and one for the refresh, while the impression and the notice
        // are each reported once.
        assertEquals(2, server.on("/sdk/v1").size());
        assertEquals(1, server.await("/imp", 1).size());
        assertEquals(1, server.await("/notice", 1).size());

        // hide keeps the view attached but sets it to GONE; dismiss then detaches it.
        ad.hide();
        assertEquals(View.GONE, icon.getVisibility());
        ad.dismiss();
        assertNull(icon.getParent());
        assertEquals(List.of("onHide", "onDismiss"), events.subList(events.size() - 2, events.size()));
    }

    @Test
    public void aFixedIconSitsLeftAndStaysWhenDraggedAndNoFillReachesTheLoadListener() throws Exception {
        View icon = show((FlowIconAd) load("flow_unit2"), false, true);
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, ((FrameLayout.LayoutParams) icon.getLayoutParams()).gravity);
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_MOVE, 10, 110);
        // With dragging off, the same 100 px move leaves the icon where it was.
        assertEquals(0f, icon.getTranslationY(), 0.01f);

        // A no-fill unit reaches onLoadFailure with the no-fill code, compared by code rather than
        // by instance.
        assertEquals(ErrorCode.noFill().getCode(), ((ErrorCode) load("nofill_flow")).getCode());
    }
}
