/*
 * Makes one blocking request per call with HttpURLConnection, after mapping the URL through
 * Switches.serverUrl. A non-null JSON string makes it a POST with that body; a null one leaves the
 * connection's default GET. Any exception or non-2xx status returns null, so callers cannot tell
 * kinds of failure apart.
 */
package network;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.appsflyer.Switches;

import okio.BufferedSource;
import okio.Okio;

/** Blocking HTTP for the event trackers: the response body, or null on any failure. */
public class HttpClient {
    private static final int TIMEOUT_MS = 15000;

    public static String get(String url) {
        return request(url, null);
    }

    public static String post(String url, String json) {
        return request(url, json);
    }

    private static String request(String url, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Switches.serverUrl(url)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (json != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Integer division keeps the hundreds digit: 204/100 is 2 and passes, while 302/100 is
            // 3 and returns null.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            // Reads the whole body as UTF-8 and closes the stream.
            try (BufferedSource body = Okio.buffer(Okio.source(connection.getInputStream()))) {
                return body.readUtf8();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
