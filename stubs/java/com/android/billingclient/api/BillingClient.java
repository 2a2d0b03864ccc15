// Stand-in for Play Billing's com.android.billingclient.api.BillingClient: answers unpaid. Setup finishes OK; SKU details only
// for the products a test added; a purchase flow launches and ends with USER_CANCELED; no purchases and an empty history;
// consume and acknowledge answer OK. Only a test's own call (setNextPurchase, addOwnedPurchase) makes it report a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Products, owned purchases and the next purchase are static, so every client in the process sees
 * one shared test setup. The library instead asks the store separately for each client.
 */
public class BillingClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final List<SkuDetails> products = new ArrayList<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static Purchase nextPurchase;

    /** Test call: the store knows this product. */
    public static synchronized void addSkuDetails(SkuDetails details) {
        products.add(details);
    }

    /** Test call: the next purchase flow is paid with this purchase. */
    public static synchronized void setNextPurchase(Purchase purchase) {
        nextPurchase = purchase;
    }

    /** Test call: the account owns this purchase (query and history answer it). */
    public static synchronized void addOwnedPurchase(Purchase purchase) {
        owned.add(purchase);
    }

    /** Test call: back to no products, no purchases. */
    public static synchronized void reset() {
        products.clear();
        owned.clear();
        nextPurchase = null;
    }

    /**
     * Only two of the library's response codes exist here, with Play Billing's values.
     */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing here, while Play Billing's build throws IllegalArgumentException unless
         * this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with no listener set, which Play Billing's build rejects with
         * IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        MAIN.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase paid;
        synchronized (BillingClient.class) {
            paid = nextPurchase;
            nextPurchase = null;
        }
        MAIN.post(() -> {
            if (paid != null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), new ArrayList<>(Collections.singletonList(paid)));
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (SkuDetails details : products) {
                if (params.getSkusList() != null && params.getSkusList().contains(details.getSku())) {
                    found.add(details);
                }
            }
        }
        MAIN.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        MAIN.post(() -> responseListener.onConsumeResponse(result(BillingResponseCode.OK), params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        MAIN.post(() -> responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }

    /**
     * Answers OK for any feature, while the library reports FEATURE_NOT_SUPPORTED where the store
     * lacks it.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<>(owned));
        }
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener responseListener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
            }
        }
        MAIN.post(() -> responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records));
    }
}
