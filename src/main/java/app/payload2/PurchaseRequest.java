package app.payload2;

import protocol.Request;

/** An order to register on the server. */
public class PurchaseRequest extends Request {
    public Data data = new Data();

    public static class Data {
        public String orderId;
        public String packageName;
        public String sku;
        /**
         * Kept as a string, carried exactly as the caller formats it.
         */
        public String price;
    }
}
