package http;

/** The request methods of the SDK's request client. */
public enum HttpMethod {
    /**
     * GET sends the parameters as the query, POST as a form body.
     */
    GET, POST
}
