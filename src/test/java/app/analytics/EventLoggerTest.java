/*
 * Checks that EventLogger posts ad events to the statistics endpoint of a local RxServer and that
 * a failed post is kept in files under filesDir/log until a later SDK start sends it. setUp resets
 * the SDK, forgets the static log file, starts the server and initialises the SDK as "app_stats".
 * awaitEvent and bufferHolds poll the server's log and the buffer folder, because sending and
 * writing happen off the test thread.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import testing.RxServer;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {
    private RxServer server;

    @Before
    public void setUp() throws Exception {
        RxServer.resetSdk();
        // Each test's app has its own files folder: forget an earlier test's log file.
        EventLogger.logFile = null;
        server = new RxServer().start();
        assertNull(RxServer.initSdk("app_stats"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The n-th statistics post whose message holds the event key, waiting up to 10 s. */
    private RxServer.Received awaitEvent(String key, int n) throws InterruptedException {
        // Each pass rescans the whole received list and counts matches from the start, so n = 2
        // means the second post naming the key; null after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            int seen = 0;
            for (RxServer.Received r : server.on("/sdk_analytics")) {
                String message = r.form.get("message");
                // seen only grows on a matching message, so posts for other events do not count
                // toward n.
                if (message != null && message.contains(key) && ++seen == n) return r;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Whether a file of the event buffer (filesDir/log) holds the event key. */
    private static boolean bufferHolds(String key) throws Exception {
        File[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log").listFiles();
        // listFiles gives null when the folder does not exist, which means nothing is buffered.
        if (files == null) return false;
        for (File f : files) {
            // Each file is read whole as UTF-8 text, and a substring match on the key is enough.
            if (new String(Files.readAllBytes(f.toPath()), "UTF-8").contains(key)) return true;
        }
        return false;
    }

    @Test
    public void adEventIsPostedWithItsUnitOfferAndRequestIds() throws Exception {
        // The ids passed here must come back both as form fields and inside the event's value.
        EventLogger.logAdEvent("rx_test_show", "unit_s", "10003", "offer_s", "req_s", null);
        RxServer.Received post = awaitEvent("rx_test_show", 1);
        assertNotNull(post);
        assertEquals("unit_s", post.form.get("unit_id"));
        assertEquals("app_stats", post.form.get("appid"));
        // The message is a JSON array of events, each with a key and a value that is itself a JSON
        // string.
        JSONObject event = new JSONArray(post.form.get("message")).getJSONObject(0);
        assertEquals("rx_test_show", event.getString("key"));
        JSONObject value = new JSONObject(event.getString("value"));
        assertEquals("unit_s", value.getString("unit_id"));
        assertEquals("offer_s", value.getString("offer_id"));
        assertEquals("req_s", value.getString("request_id"));
        assertEquals("10003", value.getString("tem_id"));
    }

    @Test
    public void failedPostIsBufferedToAFileAndSentLater() throws Exception {
        // With failStats set the server rejects statistics posts, which should push the event into
        // the buffer.
        server.failStats = true;
        EventLogger.logAdFailure("rx_test_failure", "unit_f", "10003", "offer_f", "req_f", "no fill");
        long end = System.currentTimeMillis() + 10000;
        while (!bufferHolds("rx_test_failure") && System.currentTimeMillis() < end) Thread.sleep(20);
        // The loop above waited up to 10 s for the failed event to reach a buffer file.
        assertTrue(bufferHolds("rx_test_failure"));

        server.failStats = false;
        // The next start, more than five minutes later, sends what was left.
        RuntimeEnvironment.getApplication().getSharedPreferences(EventLogger.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putLong(EventLogger.KEY_LAST_INIT_SEND_TIME, 0L).commit();
        // Resetting and initialising again is the next start, which reads the zeroed send time.
        RxServer.resetSdk();
        assertNull(RxServer.initSdk("app_stats"));
        // The second post naming the key is the resend; the first was the rejected attempt, which
        // the server still logged.
        RxServer.Received resent = awaitEvent("rx_test_failure", 2);
        assertNotNull(resent);
        // The resent file may hold other events written while the server failed.
        JSONArray events = new JSONArray(resent.form.get("message"));
        String value = null;
        for (int i = 0; i < events.length(); i++) {
            if ("rx_test_failure".equals(events.getJSONObject(i).getString("key"))) value = events.getJSONObject(i).getString("value");
        }
        // The loop keeps the value of the last event with the key, which must carry the failure
        // reason.
        assertTrue(value.contains("no fill"));
        end = System.currentTimeMillis() + 10000;
        while (bufferHolds("rx_test_failure") && System.currentTimeMillis() < end) Thread.sleep(20);
        // After the resend succeeds the event leaves the buffer, checked after polling for up to
        // 10 s.
        assertTrue(!bufferHolds("rx_test_failure"));
    }
}
