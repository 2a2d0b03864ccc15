/*
 * Static front over the BillingManager singleton. init and init2 are the same: each stores the
 * activity and callback in SharedState and then starts the manager. The other methods forward to
 * the manager by SKU. setAdId stores a token in SharedState, and launchBillingFlow checks that
 * token.
 */
package app.billing;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Entry to the Play Billing wrapper (BillingManager is package-private) for the old and new SDK paths.
 */
public class SdkFacade {

    public static void init(Activity activity, SdkCallback callback) {
        init2(activity, callback);
    }

    public static void init2(Activity activity, SdkCallback callback) {
        // SharedState is filled before the manager's init runs, so the activity and sink are
        // already set when it starts.
        SharedState.activity = activity;
        SharedState.sink = callback;
        BillingManager.getInstance().init(activity);
    }

    public static void release(Activity activity) {
        BillingManager.getInstance().release(activity);
    }

    public static boolean isBillingInitSuccess() {
        return BillingManager.getInstance().isBillingInitSuccess();
    }

    public static boolean isPurchased(String sku) {
        return BillingManager.getInstance().hasPurchase(sku);
    }

    public static boolean launchBillingFlow(String sku) {
        // With a non-empty token stored by setAdId, the manager checks the purchase against it.
        // With a null or empty token, the manager's own purchased check is used instead.
        if (!TextUtils.isEmpty(SharedState.token)) {
            return BillingManager.getInstance().isPurchaseValid(sku, SharedState.token, SharedState.token);
        }
        return BillingManager.getInstance().isSkuPurchased(sku);
    }

    public static void setAdId(String id) {
        // The id is stored as the token that launchBillingFlow checks.
        SharedState.token = id;
    }

    public static void queryInventory(String[] inAppSkus, String[] subscriptionSkus) {
        BillingManager.getInstance().registerSkus(inAppSkus, subscriptionSkus);
    }

    public static void restorePurchases() {
        BillingManager.getInstance().refresh();
    }

    public static String getProductTitle(String sku) {
        return BillingManager.getInstance().getSkuTitle(sku);
    }

    public static String getProductPrice(String sku) {
        return BillingManager.getInstance().getSkuPrice(sku);
    }
}
