package app.payload2;

import protocol.Request;

/** Consumes an order (its label) on the server. */
public class ConsumeOrderRequest extends Request {
    /**
     * Created with the request, so callers only set data.label.
     */
    public Data data = new Data();

    public static class Data {
        public String label;
    }
}
