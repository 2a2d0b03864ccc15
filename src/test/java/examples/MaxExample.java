/*
 * Runs the AppLovin MAX adapter interfaces against an adapter class loaded by name. It initialises
 * the adapter with an app id, loads and then shows a rewarded ad and an interstitial, loads a
 * banner and destroys the adapter. One dynamic proxy implements all four listener interfaces and
 * records each callback's method name in events. await polls for a given callback while running
 * the main looper. The run test starts an RxServer first and prints the recorded events instead of
 * asserting on them.
 */
package examples;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import testing.RxServer;

/**
 * AppLovin MAX as the host of the custom network rad.max.adapter.RadMaxMediationAdapter: it makes
 * the adapter by class name, initialises it with the network's app id, then loads and shows a
 * rewarded ad and an interstitial and loads a banner, placing the banner's view in its own
 * container. Every listener call is kept as "method" (initialisation: "onCompletion:status").
 * Run it with: mvn -q test -Dtest=MaxExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class MaxExample {
    /**
     * A thread-safe list, because callbacks may add to it from other threads while await reads it
     * on the test thread.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final FrameLayout banner = new FrameLayout(activity);
    /**
     * One proxy serves as every listener type, and returning null suits the void callback methods.
     */
    public final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{
            MaxAdapter.OnCompletionListener.class, MaxRewardedAdapterListener.class,
            MaxInterstitialAdapterListener.class, MaxAdViewAdapterListener.class},
            (proxy, method, args) -> {
                // For onCompletion the status argument is appended, so await can wait for a
                // specific result such as onCompletion:INITIALIZED_SUCCESS.
                events.add(method.getName() + (method.getName().equals("onCompletion") ? ":" + args[0] : ""));
                // A loaded banner's view is placed in the container that initialize set as the
                // activity's content.
                if (method.getName().equals("onAdViewAdLoaded")) banner.addView((android.view.View) args[0]);
                return null;
            });
    public MaxAdapter adapter;

    /**
     * Polls for up to 10 s and idles the main looper each round so callbacks posted there can run;
     * it returns whether the event was seen rather than failing.
     */
    public boolean await(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return events.contains(event);
    }

    public void initialize(String appId) throws Exception {
        activity.setContentView(banner);
        // The adapter is created reflectively through its AppLovinSdk constructor, the way the
        // host in this example obtains it.
        adapter = (MaxAdapter) Class.forName("rad.max.adapter.RadMaxMediationAdapter")
                .getConstructor(AppLovinSdk.class).newInstance(AppLovinSdk.getInstance(activity));
        Bundle server = new Bundle();
        // A null appId leaves app_id out of the server parameters altogether.
        if (appId != null) server.putString("app_id", appId);
        adapter.initialize(new MaxAdapterInitializationParameters(server), activity, (MaxAdapter.OnCompletionListener) listener);
        await("onCompletion:INITIALIZED_SUCCESS");
    }

    private static MaxAdapterResponseParameters params(String placement) {
        // Each request carries a custom bid_floor of 0.5, with the placement passed as the first
        // argument.
        Bundle custom = new Bundle();
        custom.putString("bid_floor", "0.5");
        return new MaxAdapterResponseParameters(placement, custom);
    }

    public void loadAndShow() throws InterruptedException {
        MaxRewardedAdapter rewarded = (MaxRewardedAdapter) adapter;
        rewarded.loadRewardedAd(params("max_rv"), activity, (MaxRewardedAdapterListener) listener);
        // Show is called only if the load callback arrived in time, so a load that fails or times
        // out skips showing.
        if (await("onRewardedAdLoaded")) rewarded.showRewardedAd(params("max_rv"), activity, (MaxRewardedAdapterListener) listener);
        MaxInterstitialAdapter interstitial = (MaxInterstitialAdapter) adapter;
        interstitial.loadInterstitialAd(params("max_inter"), activity, (MaxInterstitialAdapterListener) listener);
        if (await("onInterstitialAdLoaded")) interstitial.showInterstitialAd(params("max_inter"), activity, (MaxInterstitialAdapterListener) listener);
        ((MaxAdViewAdapter) adapter).loadAdViewAd(params("max_banner"), MaxAdFormat.BANNER, activity, (MaxAdViewAdapterListener) listener);
        // The banner gets no show call; the test waits for the adapter to report it displayed
        // after loading.
        await("onAdViewAdDisplayed");
    }

    @Test
    public void run() throws Exception {
        RxServer server = new RxServer().start();
        initialize("max_app");
        loadAndShow();
        // The adapter is destroyed and the events printed before the server is stopped.
        adapter.onDestroy();
        System.out.println(events);
        server.stop();
    }
}
