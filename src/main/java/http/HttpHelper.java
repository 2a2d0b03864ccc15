/*
 * Sends form-encoded POSTs with HttpURLConnection and reports through an HttpCallback. request
 * queues the work through ThreadUtils.execute and maps the URL with Switches.serverUrl. post
 * writes the encoded body, reads the reply and picks the callback by status: 2xx goes to
 * onSuccess, other codes go to onFailure with their body, and an IOException goes to onException
 * with -1 and no response.
 */
package http;

import com.appsflyer.Switches;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import ad.util.LogUtil;
import app.util.ThreadUtils;
import callback.HttpCallback;
import okio.BufferedSource;
import okio.Okio;
import response.HttpResponse;

/**
 * The RX SDK's HTTP layer: posts the parameters as a form on a worker thread and answers on that
 * worker. The URL goes through the server.host setting.
 */
public class HttpHelper {

    /**
     * Applies to connecting and to each read separately, not to the whole exchange.
     */
    private static final int TIMEOUT_MS = 15000;

    public static void request(final String url, final Map<String, ?> params, final HttpCallback<String> callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                post(Switches.serverUrl(url), params, callback);
            }
        });
    }

    private static void post(String url, Map<String, ?> params, HttpCallback<String> callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            byte[] body = formBody(params).getBytes(StandardCharsets.UTF_8);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            // From status 400 up, the body is on the error stream, which can be null; read turns a
            // null stream into an empty string.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            HttpResponse<String> response = new HttpResponse<>(code, read(in));
            // Codes such as 304 or 404 fall through to onFailure with whatever body was read.
            if (code >= 200 && code < 300) {
                callback.onSuccess(code, response);
            } else {
                callback.onFailure(code, response);
            }
        } catch (IOException e) {
            LogUtil.INSTANCE.error("request " + url + " failed: " + e, "");
            callback.onException(-1, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String formBody(Map<String, ?> params) throws IOException {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // An ampersand goes before each pair except the first: {a=1, b=x y} gives
                // a=1&b=x+y.
                if (body.length() > 0) {
                    body.append('&');
                }
                Object value = entry.getValue();
                // A null value becomes an empty one and is sent as key=.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        }
        return body.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        // Reads the whole stream as UTF-8; closing the source also closes the stream.
        try (BufferedSource source = Okio.buffer(Okio.source(in))) {
            return source.readUtf8();
        }
    }
}
