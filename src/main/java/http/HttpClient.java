package http;

import java.util.Map;

import callback.HttpCallback;
import httpcallback.ResponseCallback;
import httpclient.HttpRequest;
import httpclient.RequestDispatcher;

/** Posts to the RX servers through HttpHelper; set up with init, it also queues HttpRequests. */
public class HttpClient {

    private static volatile HttpClient instance;

    /**
     * Fills the user agent before the instance is set. Each call replaces the instance, so one
     * kept from before stays in use by whoever holds it.
     */
    public static synchronized void init(ClientConfigBuilder config) {
        UserAgentProvider.init(config.getContext());
        instance = new HttpClient();
    }

    /**
     * Null until init has run.
     */
    public static HttpClient getInstance() {
        return instance;
    }

    /** Runs the request on a worker; the callback hears on the main thread. */
    public void enqueue(int what, HttpRequest request, ResponseCallback<String> callback) {
        RequestDispatcher.INSTANCE.dispatch(what, request, callback);
    }

    /**
     * Static, so it works without init.
     */
    public static void post(String url, Map<String, ?> params, HttpCallback<String> callback) {
        HttpHelper.request(url, params, callback);
    }
}
