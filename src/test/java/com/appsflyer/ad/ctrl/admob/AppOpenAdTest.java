package com.appsflyer.ad.ctrl.admob;

import static org.junit.Assert.assertEquals;

import com.bigbangteam.blocks.MainActivity;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The AdMob app-open ad: loaded at its start, shown when the app comes back to the foreground, reloaded after dismissal or a failed show. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {
    @Test
    public void loadsThenShowsOnForegroundAndReloadsAfterDismissal() {
        // Android creates the manifest's providers before the app runs; Robolectric does so on first use
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.bigbangteam.blocks.lifecycle-process").close();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // These counters are static and shared across tests, so only their change is asserted.
        int loads = AppOpenAd.loads, shows = AppOpenAd.shows;
        // AdFacade.init passes the extras; the unit id's key there is hidden (""), see AdmobAppOpenAdManager.java:32
        AdmobAppOpenAdManager.getInstance().load(RuntimeEnvironment.getApplication(), Collections.singletonMap("", "admob-open-unit"));
        // The load callback runs on the main looper, so the looper must run before the counts
        // change.
        ShadowLooper.idleMainLooper();
        assertEquals(loads + 1, AppOpenAd.loads);
        // Nothing is shown at start; a show needs a return to the foreground.
        assertEquals(shows, AppOpenAd.shows);

        screen.pause().stop();
        // The process lifecycle reports going to the background only after a delay, so the looper
        // is advanced a full second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.restart().resume();
        ShadowLooper.idleMainLooper();

        assertEquals(shows + 1, AppOpenAd.shows);
        // Dismissing the shown ad fetched a new one.
        assertEquals(loads + 2, AppOpenAd.loads);

        // an ad that fails to show is dropped and a new one fetched
        AppOpenAd.failShows = true;
        // The flag is static, so it is cleared in finally to keep a failed assertion from leaking
        // into other tests.
        try {
            screen.pause().stop();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            screen.restart().resume();
            ShadowLooper.idleMainLooper();
        } finally {
            AppOpenAd.failShows = false;
        }
        // A failed show still counts as a show attempt, and it triggers a reload.
        assertEquals(shows + 2, AppOpenAd.shows);
        assertEquals(loads + 3, AppOpenAd.loads);
    }
}
