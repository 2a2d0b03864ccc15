/*
 * Checks that HttpClient sends each request to the host stored under "server.host" in MetaData,
 * keeping the given URL's path, query and body. It also checks that any failure yields null
 * instead of an exception.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import testing.MetaData;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    @Test
    public void requestsGoToTheServerHostAndFailuresGiveNull() throws Exception {
        MockWebServer server = new MockWebServer();
        // answers with the method, path and body it got; 500 for /fail
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The dispatcher echoes method, path and body back, so the response text shows
                // what reached the server.
                if (request.getPath().startsWith("/fail")) return new MockResponse().setResponseCode(500);
                return new MockResponse().setBody(request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8());
            }
        });
        server.start();
        // Requests below name a different host, yet this mock server answers them. So the
        // configured host replaces the URL's host.
        MetaData.set("server.host", server.url("/").toString());
        try {
            assertEquals("POST /report/v1?a=1 {\"k\":1}", HttpClient.post("https://track.example.com/report/v1?a=1", "{\"k\":1}"));
            // A GET has an empty body, so the echo ends with a trailing space.
            assertEquals("GET /register?uid=7 ", HttpClient.get("https://track.example.com/register?uid=7"));
            // A 500 status gives null.
            assertNull(HttpClient.post("https://track.example.com/fail", "{}"));
        } finally {
            server.shutdown();
        }
        // After shutdown the connection fails, which gives null. An empty URL also gives null.
        assertNull(HttpClient.get(server.url("/gone").toString()));
        assertNull(HttpClient.get(""));
    }
}
