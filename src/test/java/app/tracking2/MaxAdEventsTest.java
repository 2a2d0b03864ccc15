/*
 * Shows a rewarded video through AdFacade and checks that each ad event the tracker queued carries
 * the network, reward unit and revenue held in MaxInterstitialAd's constants, and that j_2.events
 * gets four entries. setUp gives a MockWebServer one canned reply and sets it as the server host,
 * starts the ads and sets up a sandbox tracker. It also empties j_2.events before the test runs.
 * The test reads the reporter's private pendingEvents list by reflection. tearDown closes the
 * sandbox reporter and nulls the static tracker field so no tracker state carries into the next
 * test.
 */
package app.tracking2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.j_2;
import com.applovin.mediation.ads.MaxInterstitialAd;

import ads.AdFacade;
import testing.Ads;
import testing.MetaData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Each state of a shown MAX ad reaches EventTracker.logAd, and the vendor wrapper, with the ad's network and unit. */
@RunWith(RobolectricTestRunner.class)
public class MaxAdEventsTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Enqueued before start, so the first request the server takes gets this body.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{}}"));
        server.start();
        MetaData.set("server.host", server.url("/").toString());
        Ads.start();
        // Runs what Ads.start posted to the main looper before the tracker is set up.
        ShadowLooper.idleMainLooper();
        // Set before EventTracker.init so init sees it; tearDown and queued() cast the resulting
        // tracker to SandboxTracker.
        MetaData.set("tracking.sandbox", "true");
        EventTracker.init(RuntimeEnvironment.getApplication(), "sandbox-id");
        // Emptied so the expected count of four holds only this test's entries.
        synchronized (j_2.events) {
            j_2.events.clear();
        }
    }

    @After
    public void tearDown() throws Exception {
        Object tracker = trackerField().get(null);
        // Only a SandboxTracker has a reporter to close; any other value, null included, is
        // skipped.
        if (tracker instanceof SandboxTracker) ((SandboxTracker) tracker).reporter.close();
        trackerField().set(null, null);
        server.shutdown();
    }

    @Test
    public void rewardedAdStatesReachTheTrackerWithNetworkUnitAndRevenue() throws Exception {
        AdFacade.getInstance().showRewardedVideo("level_end");
        ShadowLooper.idleMainLooper();

        List<JSONObject> adEvents = new ArrayList<>();
        // Only events whose params hold an adEvent key are kept, so other events the tracker
        // queued do not affect the count.
        for (ReportEvent event : queued()) {
            JSONObject params = event.getParams().toJSONObject();
            if (params.has("adEvent")) adEvents.add(params);
        }
        // displayed, revenue paid, user rewarded, hidden
        assertEquals(4, adEvents.size());
        for (JSONObject ad : adEvents) {
            assertEquals(MaxInterstitialAd.NETWORK, ad.getString("network"));
            assertEquals(Ads.rewardUnit(), ad.getString("placement"));
            assertEquals(MaxInterstitialAd.REVENUE, ad.getDouble("revenue"), 0);
        }
        // The first entry must end with a space and the network constant, so the network is the
        // last word of that entry.
        assertEquals(4, j_2.events.size());
        assertTrue(j_2.events.get(0).endsWith(" " + MaxInterstitialAd.NETWORK));
    }

    private static Field trackerField() throws Exception {
        Field field = EventTracker.class.getDeclaredField("tracker");
        field.setAccessible(true);
        return field;
    }

    @SuppressWarnings("unchecked")
    private static List<ReportEvent> queued() throws Exception {
        Field field = EventReporter.class.getDeclaredField("pendingEvents");
        field.setAccessible(true);
        // The list is copied while holding its own lock, so events added by another thread cannot
        // change it during the copy.
        List<ReportEvent> events = (List<ReportEvent>) field.get(((SandboxTracker) trackerField().get(null)).reporter);
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
