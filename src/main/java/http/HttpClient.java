package http;

import java.util.Map;

import callback.HttpCallback;

/** Posts to the RX servers through HttpHelper. */
public class HttpClient {

    public static void post(String url, Map<String, ?> params, HttpCallback<String> callback) {
        HttpHelper.request(url, params, callback);
    }
}
