/*
 * Maps a paged product list whose data holds a cursor string for the next page, the product items
 * and an int status. Product is also the base of ExtendedProductResponse.ExtendedProduct, so
 * changes here change both models.
 */
package app.remote.model;

import java.util.List;

import json.JsonField;
import app.payload.Envelope;

public class ProductListResponse extends Envelope<ProductListResponse.ProductList> {
    public static class ProductList {
        @JsonField("")
        public String nextCursor;
        @JsonField("")
        public List<Product> items;
        @JsonField("")
        public int status;
    }

    public static class Product {
        @JsonField("")
        public String brand;
        @JsonField("")
        public String currency;
        @JsonField("")
        public String iconUrl;
        @JsonField("")
        public int id;
        @JsonField("")
        public String label;
        /**
         * priceValue and rating are floats, so they carry binary rounding; currency is kept as a
         * separate string.
         */
        @JsonField("")
        public float priceValue;
        @JsonField("")
        public float rating;
        @JsonField("")
        public int stock;
        @JsonField("")
        public String summary;
        @JsonField("")
        public String type;
    }
}
