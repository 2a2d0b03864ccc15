/*
 * Runs SolneLinHelper's form POST, JSON POST and GET calls against a loopback MockWebServer that
 * echoes each request. It checks the text each call hands its callback and that every callback ran
 * on the main thread. setUp starts the server and points the server.host setting at it before
 * init, so the helper's requests land there. Each test fires one call, then waits on the shared
 * answers list before firing the next, so answer indexes follow call order. onMain is checked at
 * the end for any callback heard off the main thread.
 */
package solnelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import httpcallback.ResponseCallback;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import testing.MetaData;

@RunWith(RobolectricTestRunner.class)
public class SolneLinHelperTest {
    /**
     * Started in each setUp and shut down in tearDown; JUnit builds a new test instance per test,
     * so each test gets its own server.
     */
    private final MockWebServer server = new MockWebServer();
    /** Each answer: what, then "ok <body>" or "fail <code> <message>"; all heard on the main thread. */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    /**
     * One flag per callback, true when it ran on the main looper; a single false fails the final
     * checks.
     */
    private final List<Boolean> onMain = new CopyOnWriteArrayList<>();

    private final ResponseCallback<String> callback = new ResponseCallback<String>() {
        @Override
        public void onSuccess(int what, String response) {
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
            answers.add("ok " + response);
        }

        @Override
        public void onFailure(int what, int code, String message) {
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
            answers.add("fail " + code + " " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        // echoes method, path and body; /broken answers 500
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Prefix match, so /broken with any query also gets 500 with body down, which the
                // helper is expected to report as fail 500 down.
                if (request.getPath().startsWith("/broken")) return new MockResponse().setResponseCode(500).setBody("down");
                // The echo joins method, path, body and Content-Type with single spaces; a GET
                // with no body and no content type gives GET /rank?level=3, then two spaces, then
                // null.
                return new MockResponse().setBody(request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8()
                        + " " + request.getHeader("Content-Type"));
            }
        });
        // Port 0 picks a free port, so the url has to be read back from the server rather than
        // fixed.
        server.start(InetAddress.getLoopbackAddress(), 0);
        MetaData.set("server.host", server.url("/").toString());
        SolneLinHelper.init(new HttpConfig() {
            @Override
            public boolean isDebug() {
                return true;
            }

            @Override
            public Context getApplicationContext() {
                return RuntimeEnvironment.getApplication();
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Idles the main looper each round because the callbacks arrive there, and Robolectric holds
     * posted work until it is idled; the assertion is on the exact count, so an extra answer fails
     * too.
     */
    private void awaitAnswers(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (answers.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, answers.size());
    }

    @Test
    public void postPostJsonAndGetReachTheServerWithTheirParameters() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("level", 3);
        // The host in these URLs is not the one the server listens on; the expected answers show
        // only the path reaching the loopback server.
        SolneLinHelper.post("https://api.solnelin.example/score", args, callback);
        awaitAnswers(1);
        SolneLinHelper.postJson("https://api.solnelin.example/profile", "{\"name\":\"ann\"}", callback);
        awaitAnswers(2);
        SolneLinHelper.get("https://api.solnelin.example/rank", args, callback);
        awaitAnswers(3);

        assertEquals("ok POST /score level=3 application/x-www-form-urlencoded", answers.get(0));
        assertEquals("ok POST /profile name=ann application/x-www-form-urlencoded", answers.get(1));
        assertEquals("ok GET /rank?level=3  null", answers.get(2));
        assertTrue(!onMain.contains(false));
    }

    @Test
    public void errorStatusAndNoReplyGoToTheFailure() throws Exception {
        SolneLinHelper.get("https://api.solnelin.example/broken", null, callback);
        awaitAnswers(1);
        assertEquals("fail 500 down", answers.get(0));

        // With the server down the next request gets no HTTP status at all, which the test expects
        // to arrive as code -1 with some message.
        server.shutdown();
        SolneLinHelper.post("https://api.solnelin.example/score", new HashMap<>(), callback);
        awaitAnswers(2);
        assertTrue(answers.get(1).startsWith("fail -1 "));
        assertTrue(!onMain.contains(false));
    }
}
