package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import testing.MetaData;

/**
 * Every prefs key and JSON key here is the hidden "": the day start, the daily total and the pending total share one
 * prefs slot with the tracker's start time (EventTracker.java:69), and the revenue and thresholds are read under "".
 */
@RunWith(RobolectricTestRunner.class)
// instrumented, so that the wall clock of the tracker and of the start follows the test's clock
@Config(instrumentedPackages = {"app.analytics2", "app.tracking2"})
public class RevenueTrackerTest {
    @Test
    public void dailyRevenueCrossingTheThresholdsReachesFirebaseOnlyAfterTheDayResets() {
        // Cleared so that only events logged during this test are counted.
        List<Object[]> logged = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events;
        logged.clear();
        RevenueTracker revenue = RevenueTracker.getInstance();

        // switched off by default: the start's init did nothing, and revenue is ignored
        revenue.setUserId("{\"\":0.5}");
        revenue.trackRevenueJson("{\"\":0.6}");

        MetaData.set("switch.revenue", "true");
        // init runs again once the switch is on, because the start's own init ran while it was
        // still off.
        revenue.init();
        revenue.setUserId("{\"\":0.5}");
        // the daily total is read as a float from the slot that holds the start time: the sum stops there
        revenue.trackRevenueJson("{\"\":0.6}");
        // Neither the switched-off calls nor the first switched-on calls may log anything.
        assertTrue(logged.isEmpty());

        // a day later the reset writes floats into the slot: the five thresholds are crossed, and the revenue event sent
        ShadowSystemClock.advanceBy(Duration.ofHours(24));
        revenue.trackRevenueJson("{\"\":0.6}");
        // Six entries: the five thresholds plus the revenue event.
        assertEquals(6, logged.size());
        for (Object[] event : logged) {
            assertEquals("", event[0]);
        }
    }
}
