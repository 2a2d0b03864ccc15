/*
 * Exercises RXBrowserActivity as SplashJumpHandler opens it for a clicked offer. The click helper
 * runs the jump, checks the started intent and builds the screen, while every AdEventListener and
 * JumpCallback call is recorded as a string in events. Tests feed WebViewClient and
 * WebChromeClient calls, or call the WebBridge registered as "_radsdk_inner_bridge_kit" directly,
 * and compare the event list. Screens stay in screens until close or tearDown destroys them, which
 * returns their pooled RBaseWebView to WebViewPool. The pool test depends on that between tests. A
 * last test covers the permission request and a launch with an empty URL.
 */
package com.alrebex.core.interactivead.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.request.AdRequestParams;
import ad.util.DeviceInfo;
import app.bridge3.WebBridge;
import app.callback.JumpCallback;
import app.jump.Clickable;
import app.jump.JumpResult;
import app.jump.SplashJumpHandler;
import app.launch.AdLauncher;
import app.listener2.AdEventListener;
import app.midania.WebViewPool;
import com.alrebex.adlibrary.web.webview.RBaseWebView;
import com.alrebex.open.R;

/** The H5 ad screen as the click jump opens it: page events, the page's JS bridge, the web view pool. */
@RunWith(RobolectricTestRunner.class)
public class H5AdScreenTest {
    /**
     * Every offer clicks through to this URL; the intent must carry it as param_url and the page
     * must load it.
     */
    private static final String URL = "https://h5.example/play";
    /**
     * Open type passed by most clicks; the bridge test passes 1 instead, and both open
     * RXBrowserActivity.
     */
    private static final int OPEN_H5 = 4;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of screens still open; close removes a screen from here and tearDown destroys
     * the rest.
     */
    private final List<ActivityController<RXBrowserActivity>> screens = new ArrayList<>();

    /** Events of the screen as "event:args", and of the jump as "jump:step". */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        // Pooled views go back, so that the next test finds the pool free.
        for (ActivityController<RXBrowserActivity> screen : screens) screen.pause().stop().destroy();
    }

    /**
     * Only unit id, URL and open type vary; the offer id is derived from the unit id and the
     * package name is fixed.
     */
    private static Clickable offer(String unitId, String url, int openType) {
        return new Clickable() {
            public String getUnitId() { return unitId; }
            public String getOfferId() { return "offer_" + unitId; }
            public String getClickUrl() { return url; }
            public int getOpenType() { return openType; }
            public String getPackageName() { return "com.example.game"; }
        };
    }

    /**
     * Records each listener call as its name plus the one argument the tests compare; the unit and
     * request ids of the selection calls are dropped.
     */
    private final AdEventListener listener = new AdEventListener() {
        public void onAdSelected(String u, String r, String url, int t) { events.add("onAdSelected:" + url); }
        public void onAdJump(String u, String r, String url, int t) { events.add("onAdJump:" + url); }
        public void onAdShowed(String u, String r, String url, int t) { events.add("onAdShowed"); }
        public void onAdSelectShowSuccess(int index) { events.add("onAdSelectShowSuccess:" + index); }
        public void onProgress(int progress) { events.add("onProgress:" + progress); }
        public void onRewarded() { events.add("onRewarded"); }
        public void onAdClosed() { events.add("onAdClosed"); }
        public void onClickInteractive() { events.add("onClickInteractive"); }
        public void onInteractiveShowSuccess() { events.add("onInteractiveShowSuccess"); }
        public void onInteractiveShowFailed(String reason) { events.add("onInteractiveShowFailed:" + reason); }
        public void onH5PageLoadStart() { events.add("onH5PageLoadStart"); }
        public void onH5PageLoadSuccess() { events.add("onH5PageLoadSuccess"); }
        public void onH5PageLoadFailed(String reason) { events.add("onH5PageLoadFailed:" + reason); }
        public void onLoadStarted() { events.add("onLoadStarted"); }
        public void onLoadFinished(String url) { events.add("onLoadFinished:" + url); }
        public void onLoadError(String url, int code, String description) { events.add("onLoadError:" + url + ":" + code + ":" + description); }
    };

    /**
     * Records only the jump step; the JumpResult and fail reason are ignored.
     */
    private final JumpCallback jumpCallback = new JumpCallback() {
        public void onStart(JumpResult r) { events.add("jump:start"); }
        public void onClickJumpSuccess(JumpResult r, JumpResult.JumpFailReason f) { events.add("jump:click"); }
        public void onClickJumpFailure(JumpResult r, JumpResult.JumpFailReason f) { events.add("jump:clickFailure"); }
        public void onJump2TargetSuccess(JumpResult r, JumpResult.JumpFailReason f) { events.add("jump:target"); }
        public void onJump2TargetFailure(JumpResult r, JumpResult.JumpFailReason f) { events.add("jump:targetFailure"); }
    };

    /** Clicks the offer through the click jump and starts the screen it asks for. */
    private RXBrowserActivity click(String unitId, int openType, boolean interactive) {
        // The screen start is read right after jump returns, so the jump must start it before
        // returning.
        new SplashJumpHandler(app, unitId).jump(offer(unitId, URL, openType), jumpCallback, interactive, listener);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RXBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(URL, started.getStringExtra("param_url"));
        assertEquals(unitId, started.getStringExtra("unityid"));
        // The jump starts from the Application passed to the handler, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // setup runs create, start and resume, so the page has been handed to the web view before
        // the tests inspect it.
        ActivityController<RXBrowserActivity> screen = Robolectric.buildActivity(RXBrowserActivity.class, started).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * The container must hold exactly one child, the RBaseWebView taken for this screen.
     */
    private static RBaseWebView pageView(RXBrowserActivity screen) {
        ViewGroup container = screen.findViewById(R.id.roulax_webview_container);
        assertEquals(1, container.getChildCount());
        return (RBaseWebView) container.getChildAt(0);
    }

    /**
     * The WebView that loads the page sits inside the RBaseWebView under roulax_webview.
     */
    private static WebView webView(RXBrowserActivity screen) {
        return pageView(screen).findViewById(R.id.roulax_webview);
    }

    /**
     * Closes through the back button, then destroys the screen and drops it from screens so
     * tearDown does not destroy it a second time; the pool test shows that this releases the
     * pooled view.
     */
    private void close(RXBrowserActivity screen) {
        screen.findViewById(R.id.roulax_webview_back).performClick();
        assertTrue(screen.isFinishing());
        for (ActivityController<RXBrowserActivity> c : screens) {
            if (c.get() == screen) {
                c.pause().stop().destroy();
                screens.remove(c);
                return;
            }
        }
    }

    @Test
    public void anH5OfferOpensThePageWhosePageEventsReachTheListenerAndTheBackButtonShowsWhenLoaded() {
        RXBrowserActivity screen = click("h5_unit1", OPEN_H5, false);
        // A plain open reports the three jump steps in order and nothing from the listener yet.
        assertEquals(List.of("jump:start", "jump:click", "jump:target"), events);
        WebView page = webView(screen);
        assertEquals(URL, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, pageView(screen).getVisibility());
        // The page's bridge is registered under this name; the pool test expects it removed once
        // the view is released.
        assertNotNull(shadowOf(page).getJavascriptInterface("_radsdk_inner_bridge_kit"));

        events.clear();
        View back = screen.findViewById(R.id.roulax_webview_back);
        // Page events are fed by hand through the clients the screen installed on the web view.
        shadowOf(page).getWebViewClient().onPageStarted(page, URL, null);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        // The back button is hidden at progress 40 and shown at 100.
        assertEquals(View.GONE, back.getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.VISIBLE, back.getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, URL);
        // A failed sub-resource reports its own URL, code and description rather than the page
        // URL; the progress calls add no events.
        shadowOf(page).getWebViewClient().onReceivedError(page, request(URL + "/logo.png"), error(-2, "host lookup"));
        assertEquals(List.of("onLoadStarted", "onLoadFinished:" + URL, "onLoadError:" + URL + "/logo.png:-2:host lookup"), events);

        close(screen);
        // Closing reports onAdClosed last.
        assertEquals("onAdClosed", events.get(events.size() - 1));
        // Closing also removes the unit's entry from AdLauncher.sessionIds.
        assertFalse(AdLauncher.sessionIds.containsKey("h5_unit1"));
    }

    /**
     * The poll below waits up to 10 s, 20 ms apart, because the session_id check needs the
     * advertising id among the common parameters.
     */
    @Test
    public void thePagesBridgeCallsReachTheListenerAndTheBrowserAndBaseInfoAnswersFromTheRequestParameters() throws Exception {
        // The advertising id is read on a worker; the SDK has read it before any click.
        long end = System.currentTimeMillis() + 10000;
        while (TextUtils.isEmpty(DeviceInfo.getAdvertisingId(app)) && System.currentTimeMillis() < end) Thread.sleep(20);

        // Open type 1 with interactive set still opens the browser screen; its intent carries the
        // uniquely_id used in the session id.
        RXBrowserActivity screen = click("h5_unit2", 1, true);
        String uniquelyId = screen.getIntent().getStringExtra("uniquely_id");
        WebBridge bridge = (WebBridge) shadowOf(webView(screen)).getJavascriptInterface("_radsdk_inner_bridge_kit");
        // Clearing drops the jump steps so that only bridge calls are compared.
        events.clear();

        // onAdSelected opens the selected URL in an ACTION_VIEW intent and logs both onAdSelected
        // and onAdJump for it.
        bridge.onAdSelected("h5_unit2", "req1", "https://store.example/game", 1);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://store.example/game"), browser.getData());
        // Each of the other bridge calls reaches the listener once, in call order, with its
        // argument.
        bridge.onAdSelectShowSuccess(2);
        bridge.onProgress(60);
        bridge.onRewarded();
        bridge.onInteractiveShowSuccess();
        bridge.onInteractiveShowFailed("no fill");
        bridge.onClickInteractive();
        bridge.onH5PageLoadStart();
        bridge.onH5PageLoadSuccess();
        bridge.onH5PageLoadFailed("timeout");
        assertEquals(List.of("onAdSelected:https://store.example/game", "onAdJump:https://store.example/game",
                "onAdSelectShowSuccess:2", "onProgress:60", "onRewarded", "onInteractiveShowSuccess",
                "onInteractiveShowFailed:no fill", "onClickInteractive", "onH5PageLoadStart", "onH5PageLoadSuccess",
                "onH5PageLoadFailed:timeout"), events);

        // Expected values are read from the same AdRequestParams.commonParams map.
        Map<String, Object> params = AdRequestParams.INSTANCE.commonParams();
        assertEquals(app.getPackageName(), bridge.getBaseInof("app_pname"));
        assertEquals(params.get("sdkversion").toString(), bridge.getBaseInof("sdkversion"));
        assertEquals("h5_unit2", bridge.getBaseInof("unit_id"));
        // session_id joins uniquely_id and the advertising id with an underscore, so "abc" and
        // "xyz" give "abc_xyz".
        assertEquals(uniquelyId + "_" + params.get("adid"), bridge.getBaseInof("session_id"));
        // An unknown key yields an empty string, not null.
        assertEquals("", bridge.getBaseInof("no_such_key"));
    }

    @Test
    public void pooledViewsAreReusedAfterReleaseDetachedFromTheScreenTheyLeft() {
        List<RXBrowserActivity> open = new ArrayList<>();
        List<RBaseWebView> views = new ArrayList<>();
        // Opening CACHE_NUM screens takes every pooled view, one per screen.
        for (int i = 0; i < WebViewPool.CACHE_NUM; i++) {
            open.add(click("pool_unit" + i, OPEN_H5, false));
            views.add(pageView(open.get(i)));
        }
        // All views are distinct, and each one is a key of the pool map.
        assertEquals(WebViewPool.CACHE_NUM, new java.util.HashSet<>(views).size());
        assertTrue(WebViewPool.INSTANCE.getWebViewCachePool().keySet().containsAll(views));

        // Releasing the second screen's view detaches it from its container, removes its bridge
        // and marks it FREE.
        RBaseWebView released = views.get(1);
        close(open.get(1));
        assertNull(released.getParent());
        assertNull(shadowOf((WebView) released.findViewById(R.id.roulax_webview)).getJavascriptInterface("_radsdk_inner_bridge_kit"));
        assertEquals(WebViewPool.PoolStatus.FREE, WebViewPool.INSTANCE.getWebViewCachePool().get(released));

        // The next screen takes exactly that freed view, reattaches it to its own container and
        // loads URL in it, while the pool keeps CACHE_NUM entries.
        RXBrowserActivity next = click("pool_unit3", OPEN_H5, false);
        assertSame(released, pageView(next));
        assertSame(next.findViewById(R.id.roulax_webview_container), released.getParent());
        assertEquals(URL, shadowOf((WebView) released.findViewById(R.id.roulax_webview)).getLastLoadedUrl());
        assertEquals(WebViewPool.CACHE_NUM, WebViewPool.INSTANCE.getWebViewCachePool().size());
    }

    @Test
    public void theScreenAsksForMissingPermissionsOnlyAndFinishesCleanlyWithoutUrl() {
        // The request lists ACCESS_NETWORK_STATE alone; once all three permissions below are
        // granted, a new screen requests nothing.
        ShadowActivity first = shadowOf(click("perm_unit1", OPEN_H5, false));
        assertEquals(100110, first.getLastRequestedPermission().requestCode);
        assertEquals(List.of(Manifest.permission.ACCESS_NETWORK_STATE), List.of(first.getLastRequestedPermission().requestedPermissions));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET);
        assertNull(shadowOf(click("perm_unit2", OPEN_H5, false)).getLastRequestedPermission());

        // An empty URL still starts the screen, which finishes during setup.
        AdLauncher.launch(app, "empty_unit", "", listener);
        ActivityController<RXBrowserActivity> empty =
                Robolectric.buildActivity(RXBrowserActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(empty.get().isFinishing());
        empty.pause().stop().destroy();
        // Nothing may follow the last jump:target, logged by perm_unit2's click, so the empty
        // screen reports no event, not even onAdClosed on destroy. Without any jump:target,
        // lastIndexOf would give -1 and the whole list would be compared.
        assertEquals(Collections.emptyList(), events.subList(events.lastIndexOf("jump:target") + 1, events.size()));
    }

    /**
     * A GET request for a sub-resource, not the main frame, to pass to onReceivedError.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * An error carrying only a code and a description, which the listener receives unchanged.
     */
    private static WebResourceError error(int code, String description) {
        return new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return description; }
        };
    }
}
