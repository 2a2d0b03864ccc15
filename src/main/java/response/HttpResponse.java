/*
 * Pairs a reply's status code with its typed body. Both are fixed at construction and returned as
 * given, null included.
 */
package response;

/** A reply's status and body. */
public class HttpResponse<T> {

    private final int statusCode;
    private final T body;

    public HttpResponse(int statusCode, T body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public T get() {
        return body;
    }

    public int statusCode() {
        return statusCode;
    }
}
