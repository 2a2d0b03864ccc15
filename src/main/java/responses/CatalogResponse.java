package responses;

import java.util.List;

import app.payload.Envelope;

/** The game server's product catalog. As the callers use it, subscriptions holds the in-app items and products the subscriptions. */
public class CatalogResponse extends Envelope<CatalogResponse.Catalog> {

    /**
     * Read subscriptions for the in-app items and products for the subscriptions, as the class
     * comment says.
     */
    public static class Catalog {
        public List<Item> subscriptions;
        public List<Item> products;
    }

    /**
     * Pairs the server's long id with the store's productId of the same item.
     */
    public static class Item {
        public long id;
        public Product product;
    }

    public static class Product {
        public String productId;
    }
}
