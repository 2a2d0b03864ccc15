/*
 * Wraps one product in the envelope; ExtendedProduct adds no fields, so it maps exactly like
 * ProductListResponse.Product.
 */
package app.remote.model;

import app.payload.Envelope;

public class ExtendedProductResponse extends Envelope<ExtendedProductResponse.ExtendedProduct> {

    public static class ExtendedProduct extends ProductListResponse.Product {
    }
}
