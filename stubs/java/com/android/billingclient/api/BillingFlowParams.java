// Stand-in for Play Billing's com.android.billingclient.api.BillingFlowParams (obfuscated setters dX/dY: account and profile id).
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails skuDetails;
    private String accountId;
    private String profileId;

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder dX(String obfuscatedAccountId) {
            params.accountId = obfuscatedAccountId;
            return this;
        }

        public Builder dY(String obfuscatedProfileId) {
            params.profileId = obfuscatedProfileId;
            return this;
        }

        /**
         * Builds with no SkuDetails set, which Play Billing's build rejects with
         * IllegalArgumentException.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
