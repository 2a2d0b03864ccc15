// Stand-in for Play Billing's com.android.billingclient.api.BillingResult: a response code and a debug message.
package com.android.billingclient.api;

public class BillingResult {
    private int responseCode;
    private String debugMessage = "";

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Never changes from its initial value, since this stub's builder lacks the library's
     * setDebugMessage.
     */
    public String getDebugMessage() {
        return debugMessage;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "BillingResult{" + responseCode + "}";
    }

    public static class Builder {
        private int responseCode;

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            BillingResult result = new BillingResult();
            result.responseCode = responseCode;
            return result;
        }
    }
}
