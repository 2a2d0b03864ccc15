/*
 * Exercises the static EventTracker API against a sandbox tracker chosen through app metadata. The
 * tests read what it queues directly from the private pendingEvents list of its EventReporter. A
 * MockWebServer, set as the server host in setUp, answers any request, and the tests count the
 * requests that reach it. The tracker lives in a private static field, so tearDown closes the
 * sandbox reporter and nulls that field, letting each test start with no tracker and build its
 * own. The tests also check which event names are appended to the shared k_2.events list, and that
 * without sandbox metadata no tracker comes up and nothing is queued or sent.
 */
package app.tracking2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.appsflyer.k_2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import testing.MetaData;

/**
 * Every hidden string is "": the production tracker is never built (EventTracker.java:69 stores a long under the
 * key "" that UserInfo.java:15 reads as a String in the EventQueue constructor; the ClassCastException is swallowed
 * at EventTracker.java:164), and the sandbox tracker's uploader never sees a network (DeviceInfo.java:127,
 * getSystemService("")). These tests run what the code still does.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Cleared under the list's own monitor, so each test starts from an empty record.
        synchronized (k_2.events) {
            k_2.events.clear();
        }
        // the tracking server stand-in answers from the request: a sequence for a sequence request, else success
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                // A POST whose body has no '[' counts as a sequence request and gets sequence 7. A
                // POST carrying a JSON array, or any other method, gets the plain success body.
                boolean sequence = "POST".equals(request.getMethod()) && !body.contains("[");
                return new MockResponse().setBody(sequence ? "{\"code\":0,\"sequence\":7}" : "{\"code\":0,\"data\":{}}");
            }
        });
        server.start();
        // Points the tracker's server host at the local mock server.
        MetaData.set("server.host", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Closed before the field is nulled, since tracker() reads that same field.
        LifecycleListener tracker = tracker();
        if (tracker instanceof SandboxTracker) {
            ((SandboxTracker) tracker).reporter.close();
        }
        // Resets the static tracker so the next test's startSandbox finds none.
        trackerField().set(null, null);
        server.shutdown();
    }

    @Test
    public void eventApiReachesTheSandboxTrackerWithNamesAndValues() throws Exception {
        startSandbox();
        Map<String, Object> map = new HashMap<>();
        map.put("level", 3);

        EventTracker.logCountEvent("coins", 5);
        EventTracker.logStringEvent("mode", "hard");
        EventTracker.logMapEvent("stage", map);
        EventTracker.logPairEvent("shop", "open");
        EventTracker.logJsonStringEvent("cfg", "{\"a\":1}");
        EventTracker.logLabelEvent("tag", "msg");
        EventTracker.logItemEvent("sword", "bought");
        EventTracker.logDefaultEvent();
        // an empty name stops at the checks; the policy gate lets every named event through
        EventTracker.logCountEvent("", 1);
        EventTracker.logMapEvent("", map);
        EventTracker.logPairEvent("", "x");

        List<ReportEvent> queued = queued();
        // The eight named calls above queue one event each, in call order; the three empty-name
        // calls queue none.
        assertEquals(8, queued.size());
        assertEquals("{\"name\":\"coins\",\"count\":5}", json(queued.get(0)));
        assertEquals("{\"name\":\"mode\",\"value\":\"hard\"}", json(queued.get(1)));
        assertEquals("{\"name\":\"stage\",\"values\":{\"level\":3}}", json(queued.get(2)));
        // Pair events use scene and action rather than name and value.
        assertEquals("{\"scene\":\"shop\",\"action\":\"open\"}", json(queued.get(3)));
        // The JSON string is parsed into an object under data, not kept as a string.
        assertEquals("{\"name\":\"cfg\",\"data\":{\"a\":1}}", json(queued.get(4)));
        // Label events and item events both map to tag and message.
        assertEquals("{\"tag\":\"tag\",\"message\":\"msg\"}", json(queued.get(5)));
        assertEquals("{\"tag\":\"sword\",\"message\":\"bought\"}", json(queued.get(6)));
        // The default event carries no fields.
        assertEquals("{}", json(queued.get(7)));
        // count and string names also go to the vendor SDK
        assertEquals(java.util.Arrays.asList("coins", "mode"), k_2.events);
    }

    @Test
    public void adEventsReachTheTrackerAsJsonEventAndAdEvent() throws Exception {
        startSandbox();

        EventTracker.logAd("max", "impression", "req-1", "level_end", "ad-9", 0.25, "waterfall", "inter", "applovin", "sig");
        EventTracker.logAdEventFull("max", "click", "req-2", "level_end", "ad-9", 0.5, "bidding", "inter", "applovin", "sig",
                "session-3", "2026-12-13T03:00:00Z");

        List<ReportEvent> queued = queued();
        // Each of the two ad calls queues two events, a JSON event followed by an ad event, so the
        // ad events sit at indexes 1 and 3.
        assertEquals(4, queued.size());
        // the JSON ad event: every key is the hidden "", so the last non-null value wins
        assertEquals("{\"name\":\"\",\"data\":{\"\":{}}}", json(queued.get(0)));
        JSONObject ad = queued.get(1).getParams().toJSONObject();
        assertEquals("impression", ad.getString("adEvent"));
        assertEquals(0.25, ad.getDouble("revenue"), 0);
        assertEquals("applovin", ad.getString("network"));
        assertEquals("{\"name\":\"\",\"data\":{\"\":{\"\":\"2026-12-13T03:00:00Z\"}}}", json(queued.get(2)));
        JSONObject full = queued.get(3).getParams().toJSONObject();
        // Only the full variant adds the session id.
        assertEquals("session-3", full.getString("sessionId"));
        assertEquals(0.5, full.getDouble("revenue"), 0);

        // the revenue wrappers keep each field in its slot, the revenue type as the ad event
        EventTracker.logAdRevenue("max", "req-4", "shop", "ad-5", "paid", 0.75);
        EventTracker.logAdRevenueFloat("max", "req-6", "shop", "ad-7", "paid", 0.5f);
        // Each revenue wrapper also queues a pair, so their ad events land at indexes 5 and 7,
        // after the four events above.
        queued = queued();
        assertEquals("{\"platform\":\"max\",\"adEvent\":\"paid\",\"requestId\":\"req-4\",\"feature\":\"shop\",\"adId\":\"ad-5\","
                + "\"revenue\":0.75}", json(queued.get(5)));
        // 0.5f is exact in float, so widening it keeps it printing as 0.5.
        assertEquals("{\"platform\":\"max\",\"adEvent\":\"paid\",\"requestId\":\"req-6\",\"feature\":\"shop\",\"adId\":\"ad-7\","
                + "\"revenue\":0.5}", json(queued.get(7)));
    }

    @Test
    public void sequenceUploaderKeepsEventsInOrderWhileNoNetworkIsSeen() throws Exception {
        startSandbox();
        // Idling the main looper runs anything the login posted there before events are logged.
        EventTracker.onLoginSuccess("42", server.url("/track/").toString());
        ShadowLooper.idleMainLooper();
        EventTracker.logCountEvent("first", 1);
        EventTracker.logCountEvent("second", 2);
        EventTracker.flush();
        // Gives the background uploader time to act on flush before the checks.
        Thread.sleep(500);

        List<ReportEvent> queued = queued();
        // After the flush and the wait, both events are still in pendingEvents, in logging order.
        assertEquals("first", queued.get(0).getParams().toJSONObject().getString("name"));
        assertEquals("second", queued.get(1).getParams().toJSONObject().getString("name"));
        // DeviceInfo.java:127 asks getSystemService(""), so the uploader never sends the sequence request
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void productionTrackerIsNotBuiltSoNothingIsQueuedOrUploaded() throws Exception {
        // This test neither calls init nor sets sandbox metadata, and the tracker is expected to
        // stay null even after a login and an event.
        assertNull(tracker());
        EventTracker.onLoginWithToken(42L, "token", server.url("/track/").toString());
        EventTracker.logCountEvent("coins", 5);
        // Advances the main looper clock by 61 seconds, so work posted with delays up to that long
        // runs before the checks.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);

        assertNull(tracker());
        assertTrue(k_2.events.isEmpty());
        assertEquals(0, server.getRequestCount());
    }

    /**
     * Requires that no tracker exists yet. With sandbox metadata set, init must install a
     * SandboxTracker.
     */
    private void startSandbox() throws Exception {
        assertNull(tracker());
        MetaData.set("tracking.sandbox", "true");
        EventTracker.init(app, "sandbox-id");
        assertTrue(tracker() instanceof SandboxTracker);
    }

    /**
     * Compact JSON of an event's params, compared as an exact string, so expected keys must appear
     * in the order the params emit them.
     */
    private static String json(ReportEvent event) {
        return event.getParams().toJSONObject().toString();
    }

    private static Field trackerField() throws Exception {
        // The field is static, so it is read and written with a null receiver.
        Field field = EventTracker.class.getDeclaredField("tracker");
        field.setAccessible(true);
        return field;
    }

    private static LifecycleListener tracker() throws Exception {
        return (LifecycleListener) trackerField().get(null);
    }

    @SuppressWarnings("unchecked")
    private static List<ReportEvent> queued() throws Exception {
        Field field = EventReporter.class.getDeclaredField("pendingEvents");
        field.setAccessible(true);
        List<ReportEvent> events = (List<ReportEvent>) field.get(((SandboxTracker) tracker()).reporter);
        // Copied under the list's monitor, so the snapshot is not taken while a reporter thread
        // changes the list.
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
