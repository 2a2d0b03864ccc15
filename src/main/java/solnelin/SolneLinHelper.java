/*
 * Static entry point for HTTP calls. init must run with an HttpConfig before post, postJson or
 * get, and otherwise those calls throw NullPointerException. init builds the client configuration
 * from the application context, enables HttpLogger in debug mode and initializes HttpClient. Each
 * request method wraps the URL and parameters in an HttpRequest and hands it off with the caller's
 * callback.
 */
package solnelin;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import http.ClientConfigBuilder;
import http.HttpClient;
import http.HttpLogger;
import http.HttpMethod;

import httpclient.HttpRequest;
import httpclient.RequestDispatcher;

import httpcallback.ResponseCallback;

import org.json.JSONObject;

/**
 * RHttp帮助类
 */
public class SolneLinHelper {
    private static final String TAG = "SolneLinHelper";
    /**
     * The flag is set only inside synchronized init, after HttpClient.init. Because it is
     * volatile, a thread that reads true also sees the initialized client.
     */
    private static volatile Boolean initialized = false;

    //未初始化时抛出空指针异常
    private static void checkInitialized() {
        if (!initialized) {
            throw new NullPointerException("Please init SolneLinHelper first");
        }
    }

    //初始化
    public static synchronized void init(HttpConfig httpConfig) {
        // Later calls are ignored, so the first config's context and debug flag stay in effect.
        if (!initialized) {
            ClientConfigBuilder builder = ClientConfigBuilder
                    .forContext(httpConfig.getApplicationContext())
                    .build();
            if (httpConfig.isDebug()) {
                HttpLogger.setEnabled(true);
                HttpLogger.setTag(TAG);
            }
            HttpClient.init(builder);
            initialized = true;
        }
    }

    //post请求
    public static void post(String url, Map<String, Object> args, ResponseCallback<String> responseCallback) {
        checkInitialized();

        HttpRequest request = new HttpRequest(url, HttpMethod.POST);
        request.setParams(args);

        // This goes through RequestDispatcher, not HttpClient, and passes args even when it is
        // null.
        RequestDispatcher.INSTANCE.dispatch(0, request, responseCallback);
    }

    //post请求，参数为JSON字符串
    public static void postJson(String url, String params, ResponseCallback<String> responseCallback) {
        checkInitialized();

        HttpRequest request = new HttpRequest(url, HttpMethod.POST);

        // Only top-level keys are copied. Malformed JSON, or an exception from enqueue, goes
        // synchronously to onFailure with code -1.
        try {
            JSONObject jsonObject = new JSONObject(params);

            Iterator<String> it = jsonObject.keys();
            Map<String, Object> args = new HashMap<>();
            while (it.hasNext()) {
                String key = it.next();
                args.put(key, jsonObject.get(key));
            }
            request.setParams(args);
            HttpClient.getInstance().enqueue(0, request, responseCallback);
        } catch (Exception e) {
            Log.w(TAG, "get an exception during request: " + e.getMessage());
            responseCallback.onFailure(0, -1, e.getMessage());
        }
    }

    //get请求
    public static void get(String url, Map<String, Object> args, ResponseCallback<String> responseCallback) {
        checkInitialized();

        HttpRequest request = new HttpRequest(url, HttpMethod.GET);
        // Null args sends the request without parameters.
        if (args != null) {
            request.setParams(args);
        }

        HttpClient.getInstance().enqueue(0, request, responseCallback);
    }
}
