package httpclient;

import java.util.Collections;
import java.util.Map;

import http.HttpMethod;

/** One request of the request client: URL, method and its parameters (query for GET, form for POST). */
public class HttpRequest {

    private final String url;
    private final HttpMethod method;
    /**
     * Starts empty. setParams stores the map as given and RequestExecutor iterates it, so it must
     * not be null.
     */
    private Map<String, ?> params = Collections.emptyMap();

    public HttpRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public void setParams(Map<String, ?> params) {
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String, ?> getParams() {
        return params;
    }
}
