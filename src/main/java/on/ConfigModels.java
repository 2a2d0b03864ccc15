package on;

import java.util.List;

/** The payment part of the new SDK path's remote config. */
public class ConfigModels {

    /**
     * Fields stay public so the config reply can be mapped straight onto them.
     */
    public static class Payment {
        public BillingConfig billingConfig;
    }

    public static class BillingConfig {
        /**
         * In-app items and subscriptions come in separate lists; read both to cover every sku.
         */
        public List<ProductItem> inAppProducts;
        public List<ProductItem> subscriptionProducts;
    }

    public static class ProductItem {
        public String sku;
    }
}
