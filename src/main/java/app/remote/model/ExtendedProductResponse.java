package app.remote.model;

import net.Request;

public class ExtendedProductResponse extends Request<ExtendedProductResponse.ExtendedProduct> {

    public static class ExtendedProduct extends ProductListResponse.Product {
    }
}
