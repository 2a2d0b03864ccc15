// Stand-in for Play Billing's com.android.billingclient.api.SkuDetails, read from the store's product JSON
// (obfuscated getters: mH title, mF price in micros, mG currency code).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        originalJson = jsonSkuDetails;
        // No empty-productId check here; Play Billing throws IllegalArgumentException for that.
        json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String mH() {
        return json.optString("title");
    }

    public long mF() {
        return json.optLong("price_amount_micros");
    }

    public String mG() {
        return json.optString("price_currency_code");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
