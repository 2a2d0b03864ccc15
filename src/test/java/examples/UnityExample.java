/*
 * Runs the bridge from one test thread, posting one reflective proxy as every listener and
 * recording its calls in the shared events list. The test starts the local RxServer, then calls
 * initAndLoad, show and hideFlowIcon in that order, and stops the server last. Each step that
 * needs an earlier callback calls await, which pumps the main looper and polls events until the
 * callback arrives or ten seconds pass. The test asserts nothing; it prints the events it
 * collected.
 */
package examples;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.alrebex.bridge.*;
import com.unity3d.player.UnityPlayer;
import testing.RxServer;

/**
 * The Unity host of com.alrebex.bridge.RxSdkBridge, as the game's C# script drives it: Unity's
 * activity (its content view's first child is the game's view), callbacks as AndroidJavaProxy
 * makes them (a java.lang.reflect.Proxy; each call kept as "callback:unitId"), then init, load,
 * readiness and show of each format, each step after the callback the script waits for.
 * Run it with: mvn -q test -Dtest=UnityExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    /**
     * A concurrent list, because await reads it while callbacks may append to it.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final Object callbacks = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{
            InitCallback.class, SplashCallback.class, InterstitialCallback.class, RewardVideoCallback.class,
            BannerCallback.class, NativeCallback.class, FlowIconCallback.class, NativeIconCallback.class},
            (proxy, method, args) -> {
                // A per-unit callback has the unit id as its first argument, so a load of u_inter
                // is recorded as onLoadSuccess:u_inter. A callback with no arguments, such as
                // onInitSuccess, is recorded by its name alone.
                events.add(method.getName() + (args == null ? "" : ":" + args[0]));
                return null;
            });
    /**
     * setup() takes the activity through its whole start-up lifecycle, so the bridge gets a
     * resumed activity.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Waits (running the main looper) for the callback, as the script waits for it. */
    public boolean await(String event) throws InterruptedException {
        // The deadline is wall-clock time. Each pass runs the pending main-looper tasks and then
        // sleeps 20 ms so other threads can deliver. The last check decides the result, so a
        // timeout returns false and does not throw.
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return events.contains(event);
    }

    public void initAndLoad(String appId) throws InterruptedException {
        // Gives the activity a content view with a first child, the shape the Unity layout has.
        activity.setContentView(new FrameLayout(activity));
        // Set before any bridge call below.
        UnityPlayer.currentActivity = activity;
        // Every listener is registered before init and the loads, so no callback for these units
        // arrives without a listener. The same proxy is cast to each callback interface.
        RxSdkBridge.setInterstitialListener("u_inter", (InterstitialCallback) callbacks);
        RxSdkBridge.setRewardVideoListener("u_video", (RewardVideoCallback) callbacks);
        RxSdkBridge.setSplashListener("u_splash", (SplashCallback) callbacks);
        RxSdkBridge.setBannerListener("u_banner", (BannerCallback) callbacks);
        RxSdkBridge.setNativeListener("u_native", (NativeCallback) callbacks);
        RxSdkBridge.setFlowIconListener("u_flow", (FlowIconCallback) callbacks);
        RxSdkBridge.setNativeIconListener("u_icon", (NativeIconCallback) callbacks);
        RxSdkBridge.initSdk(appId, (InitCallback) callbacks);
        // If init fails or times out, nothing is loaded, but the test still goes on to show.
        if (!await("onInitSuccess")) return;
        RxSdkBridge.loadInterstitial("u_inter");
        RxSdkBridge.loadRewardVideo("u_video");
        RxSdkBridge.loadSplash("u_splash", 5000);
        RxSdkBridge.loadFlowIcon("u_flow");
        RxSdkBridge.loadNativeIcon("u_icon");
        // The units are awaited one after another and the results are ignored. A unit that never
        // loads costs up to ten seconds but does not fail the run.
        for (String unit : new String[]{"u_inter", "u_video", "u_splash", "u_flow", "u_icon"}) await("onLoadSuccess:" + unit);
    }

    public void show() throws InterruptedException {
        // Interstitial, rewarded video and splash are shown only when ready. Banner, native and
        // the icons are shown with no readiness check.
        if (RxSdkBridge.isInterstitialReady("u_inter")) RxSdkBridge.showInterstitial("u_inter");
        if (RxSdkBridge.isRewardVideoReady("u_video")) RxSdkBridge.showRewardVideo("u_video");
        if (RxSdkBridge.isSplashReady("u_splash")) RxSdkBridge.showSplash("u_splash");
        RxSdkBridge.showBanner("u_banner", 1, 300, 50, 2000);
        RxSdkBridge.loadNative("u_native", 300, 250, 10, 100);
        RxSdkBridge.showFlowIcon("u_flow", false);
        RxSdkBridge.showNativeIcon("u_icon");
        // The icon text is recorded among the events, so it appears in the printed list.
        events.add("text:" + RxSdkBridge.getNativeIconText("u_icon"));
        // Banner and native are awaited only after every show has been requested.
        await("onAdShow:u_banner");
        await("onAdShow:u_native");
    }

    public void hideFlowIcon() {
        RxSdkBridge.hideFlowIcon("u_flow");
        RxSdkBridge.dismissFlowIcon("u_flow");
    }

    @Test
    public void run() throws Exception {
        RxServer server = new RxServer().start();
        initAndLoad("unity_app");
        show();
        hideFlowIcon();
        System.out.println(events);
        server.stop();
    }
}
