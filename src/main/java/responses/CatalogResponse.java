package responses;

import java.util.List;

import app.payload.Envelope;

/** The game server's product catalog: subscriptions and products (the consumable in-app items). */
public class CatalogResponse extends Envelope<CatalogResponse.Catalog> {

    public static class Catalog {
        public List<Item> subscriptions;
        public List<Item> products;
    }

    public static class Item {
        public long id;
        public Product product;
    }

    public static class Product {
        public String productId;
    }
}
