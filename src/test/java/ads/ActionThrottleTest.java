package ads;

import static org.junit.Assert.assertEquals;

import com.appsflyer.k_2;

import ads.control.ActionThrottle;
import app.core.AppPrefs;
import start.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The daily action counter. Its window-start and count keys are both hidden ("", ActionThrottle.java:16-17),
 * and "" already holds the event tracker's start time (a long) after the app's start, so reading the count
 * throws (caught): no action is counted and the fifth sends no event. The 24 h reset cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionThrottleTest {
    @Test
    public void theSharedHiddenKeyStopsTheCount() throws Exception {
        StartApp.launch();
        // Read after the start, so the value includes what the start stored.
        long stored = AppPrefs.getLong(RuntimeEnvironment.getApplication(), "", 0L);
        int events = k_2.events.size();

        // Five actions; per the class comment, the fifth would send an event if counting worked.
        for (int i = 0; i < 5; i++) ActionThrottle.getInstance().recordAction();

        assertEquals(stored, AppPrefs.getLong(RuntimeEnvironment.getApplication(), "", 0L));
        assertEquals(events, k_2.events.size());
    }
}
