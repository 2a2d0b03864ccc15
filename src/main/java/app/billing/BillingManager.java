/*
 * Keeps one shared billing wrapper that holds a BillingManager2 client and sends its results to
 * SharedState.sink. init(activity) creates the client and must come before any method that uses
 * it. registerSkus records the in-app and subscription SKU sets and starts an async detail query
 * for each kind. The query callbacks set the ready and queried flags that isBillingInitSuccess
 * reads, and they call sink.onFinished once both kinds are ready. Purchase callbacks from the
 * client are matched against the registered SKU sets and passed to the sink. release destroys the
 * client and clears the reference.
 */
package app.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import com.appsflyer.AppLog;
import strings.StringDecoder;
import app.tracking2.EventTracker;

class BillingManager implements BillingManager2.PurchaseListener {

    private BillingManager2 client;
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Ready flags start true, so a kind that is never queried does not block readiness. A flag
     * drops to false while its query is pending and stays false if the query returns an error.
     */
    private boolean inAppReady = true;
    private boolean subsReady = true;
    /**
     * Queried flags become true only after a successful detail response for that kind.
     */
    private boolean inAppQueried = false;
    private boolean subsQueried = false;

    private Set<String> productSkus = new ArraySet<>();
    private Set<String> subscriptionSkus = new ArraySet<>();

    private BillingManager() {
    }

    @Override
    public void onReady() {

    }

    /**
     * Succeeds when the client exists, reports an OK response, and either both kinds are ready or
     * both have been queried. For example, after registering only in-app SKUs, inAppReady is false
     * until its callback succeeds, while subsReady stays true from the start.
     */
    public boolean isBillingInitSuccess() {
        boolean resp = client != null && client.isResponseOk();
        boolean ready = inAppReady && subsReady;
        boolean queried = inAppQueried && subsQueried;
        boolean success = client != null && resp && (ready || queried);
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + success + StringDecoder.decode(new byte[]{}, "") + resp
                + StringDecoder.decode(new byte[]{}, "") + inAppReady
                + StringDecoder.decode(new byte[]{}, "") + subsReady
                + StringDecoder.decode(new byte[]{}, "") + inAppQueried
                + StringDecoder.decode(new byte[]{}, "") + subsQueried);
        return success;
    }

    /**
     * These getters call client without a null check, so they need init first and must not run
     * after release.
     */
    public String getSkuTitle(String sku) {
        return client.getTitle(sku);
    }

    public String getSkuPrice(String sku) {
        return client.getPrice(sku);
    }

    public long getSkuPriceMicros(String sku) {
        return client.getPriceAmountMicros(sku);
    }

    public String getSkuCurrency(String sku) {
        return client.getPriceCurrencyCode(sku);
    }

    public static BillingManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        static final BillingManager INSTANCE = new BillingManager();
    }

    public void onResume(Activity context) {

    }

    /**
     * Starts a purchase flow for the SKU through the client and returns whether the launch
     * started; it does not look up an existing purchase.
     */
    public boolean isSkuPurchased(String sku) {
        boolean started = client.launchPurchase(sku);
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + started);
        return started;
    }

    public boolean isPurchaseValid(String sku, String token, String signature) {
        boolean started = client.launchPurchaseForSku(sku, token, signature);
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + started);
        return started;
    }

    /**
     * A null or empty array skips both the set update and the query for that kind. Repeat SKUs are
     * absorbed by the sets, but each call still sends a new query.
     */
    public void registerSkus(String[] inappSkus, String[] subscriptionSkus) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (inappSkus != null && inappSkus.length > 0) {
            productSkus.addAll(Arrays.asList(inappSkus));

            queryPurchases(StringDecoder.decode(new byte[]{}, ""), inappSkus);
        }
        if (subscriptionSkus != null && subscriptionSkus.length > 0) {
            this.subscriptionSkus.addAll(Arrays.asList(subscriptionSkus));

            queryPurchases(StringDecoder.decode(new byte[]{}, ""), subscriptionSkus);
        }
    }

    private void queryPurchases(final String type, String[] skus) {
        // Queries run only when the client exists and its response code is not negative; otherwise
        // the flags are left unchanged.
        if (client != null && client.getBillingResponseCode() > -1) {
            List<String> list = new ArrayList<>(Arrays.asList(skus));
            // The type string decides which ready flag is cleared, and the callback makes the same
            // check to set it again.
            if (TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), type))
                inAppReady = false;
            else
                subsReady = false;

            client.querySkuDetailsAsync(type, list, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    // A null result counts as success here, because only a non-null result with a
                    // nonzero code takes the error branch.
                    if (billingResult != null && billingResult.getResponseCode() != 0) {
                        Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + type
                                + StringDecoder.decode(new byte[]{}, "") + billingResult.getResponseCode()
                                + StringDecoder.decode(new byte[]{}, "") + billingResult.getDebugMessage());
                    } else {
                        Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + type);
                        if (skuDetailsList != null)
                            Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + skuDetailsList.size());
                        if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, "")))
                            inAppReady = inAppQueried = true;
                        else
                            subsReady = subsQueried = true;
                    }
                    // After an error this check still runs, but the failed kind's flag stays
                    // false, so onFinished is not called.
                    if (inAppReady && subsReady)
                        SharedState.sink.onFinished();
                }
            });
        }
    }

    @Override
    public void onPurchaseConsumed(String sku, int billingResponseCode) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + sku + StringDecoder.decode(new byte[]{}, "") + billingResponseCode);
    }

    @Override
    public void onPurchaseCompleted(Purchase purchase) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + purchase.getSku());
        AppLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + purchase.toString());

        // A purchase with an empty SKU is logged and dropped.
        if (TextUtils.isEmpty(purchase.getSku())) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        } else if (client.isSubscription(purchase) && subscriptionSkus.contains(purchase.getSku())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            EventTracker.logCountEventFlagged(StringDecoder.decode(new byte[]{}, ""), 1, true);
            String product = "";
            // On any JSON error the value set just above is passed to onToken unchanged. This
            // needs SharedState.activity to be set.
            try {
                JSONObject obj = new JSONObject(purchase.mC());
                obj.put(StringDecoder.decode(new byte[]{}, ""), SharedState.activity.getPackageName());
                product = obj.toString();
            }catch (Exception e) {
                e.printStackTrace();
            }
            SharedState.sink.onToken(product);
        } else if (productSkus.contains(purchase.getSku())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            EventTracker.logCountEventFlagged(StringDecoder.decode(new byte[]{}, ""), 1, true);
            SharedState.sink.onPurchased(purchase.mC(), purchase.getSignature());
        }
    }

    @Override
    public void onResponseCode(int code) {
        SharedState.sink.onCode(code);
    }

    public void refresh() {
        // Runs only when the client's response code is 0. It asks for purchase history for both
        // decoded types, one after the other.
        if(client != null && client.getBillingResponseCode() == 0) {
            client.queryPurchaseHistory(StringDecoder.decode(new byte[]{}, ""));
            client.queryPurchaseHistory(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    public void init(Activity context) {
        client = new BillingManager2(context, this);
    }

    /**
     * Once client is null, hasPurchase and isBillingInitSuccess return false until init is called
     * again.
     */
    public void release(Activity context) {
        if (client != null) {
            client.destroy();
            client = null;
        }
    }

    public boolean hasPurchase(String sku) {
        // Returns false without a client; otherwise the client decides whether the SKU is a
        // subscription SKU.
        return client != null && client.isSubscriptionSku(sku);
    }
}
