/*
 * Checks that a JsonTaskHolder run on a TaskQueue hands session state JSON only to the publishers
 * of the sessions named in each call, and that clearData empties the JSON it holds. The work
 * finishes off the test thread, so results are polled while the main looper is idled.
 */
package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iab.omid.library.pubnativenet.adsession.AdSessionStatePublisher;
import com.iab.omid.library.pubnativenet.adsession.a_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import omid.AdSessionRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import asynctask.TaskQueue;

@RunWith(RobolectricTestRunner.class)
public class JsonTaskHolderTest {
    private final List<String> published = new ArrayList<>();

    /**
     * The publisher appends id, start (for a) or finish (for b), the JSON and the timestamp to
     * published, so target and order can be compared as plain strings.
     */
    private a_2 session(final String id) {
        return new a_2(id, new AdSessionStatePublisher() {
            @Override
            public void a(String stateJson, long timestamp) {
                published.add(id + " start " + stateJson + " " + timestamp);
            }

            @Override
            public void b(String stateJson, long timestamp) {
                published.add(id + " finish " + stateJson + " " + timestamp);
            }
        });
    }

    /**
     * Up to 500 rounds of a 10 ms sleep followed by a main-looper idle, about 5 s, then one last
     * check that fails the test.
     */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void sessionStatesArePublishedToTheNamedSessions() throws Exception {
        AdSessionRegistry.getInstance().addAdSession(session("s1"));
        AdSessionRegistry.getInstance().addAdSession(session("s2"));
        final JsonTaskHolder holder = new JsonTaskHolder(new TaskQueue());
        HashSet<String> onlyS1 = new HashSet<>(Arrays.asList("s1"));
        HashSet<String> both = new HashSet<>(Arrays.asList("s1", "s2"));

        holder.startSessionTask(new JSONObject("{\"v\":1}"), onlyS1, 10L);
        holder.finishSessionTask(new JSONObject("{\"v\":1}"), onlyS1, 11L);
        // Same JSON as the finish just before; the expected list has no entry stamped 12, so this
        // call should publish nothing to either session.
        holder.finishSessionTask(new JSONObject("{\"v\":1}"), both, 12L);
        holder.finishSessionTask(new JSONObject("{\"v\":[1,{\"w\":2}]}"), both, 13L);
        idleUntil(() -> published.size() == 4);
        assertEquals(Arrays.asList("s1 start {\"v\":1} 10", "s1 finish {\"v\":1} 11",
                "s1 finish {\"v\":[1,{\"w\":2}]} 13", "s2 finish {\"v\":[1,{\"w\":2}]} 13"), published);
        // The holder keeps the last JSON it was handed.
        assertEquals("{\"v\":[1,{\"w\":2}]}", holder.getJson().toString());

        holder.clearData();
        // clearData completes later, so the test polls for null rather than asserting at once.
        idleUntil(() -> holder.getJson() == null);
        assertNull(holder.getJson());
    }
}
