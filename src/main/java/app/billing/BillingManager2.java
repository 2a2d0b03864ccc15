/*
 * Wraps a Google Play BillingClient for one Activity. It connects on construction, caches the
 * SkuDetails returned by SKU queries, launches purchase flows from those cached details, and
 * handles purchase updates. Updates reach onPurchasesUpdated either from the billing library or
 * from processPurchaseResult after queryPurchases or queryPurchaseHistory. Each PURCHASED item is
 * acknowledged when classed as a subscription and consumed otherwise, then recorded in
 * ownedPurchases, reported to the PurchaseListener and passed to trackAppsFlyerPurchase. Service
 * requests go through executeServiceRequest, which runs them at once when connected or after a new
 * startConnection succeeds.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppLog;
import com.appsflyer.k_2;

import model.PurchaseInfo;
import strings.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registered as the BillingClient's PurchasesUpdatedListener in the constructor, so the library
 * calls onPurchasesUpdated on this instance with the outcome of every flow it launches.
 */
public class BillingManager2 implements PurchasesUpdatedListener {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final String EMPTY_STRING =   "";

    /**
     * Keyed by SkuDetails.getSku() and filled only by OK responses to querySkuDetailsAsync; a
     * later response for the same SKU replaces the earlier entry. Every read and write
     * synchronizes on this map because the query callback writes it while the public getters read
     * it.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    /**
     * Mutable Set of purchases that the client owns.
     */
    private final Set<Purchase> ownedPurchases = new HashSet<>();

    /**
     * Set to null by destroy once the connection is ended; processPurchaseResult checks for null
     * before reprocessing.
     */
    private BillingClient billingClient;

    /**
     * Set true only when setup returns OK and false on disconnect; executeServiceRequest reads it
     * to decide whether a request must wait for a reconnection.
     */
    private boolean connected; // Flag to see if we are connected
    /**
     * Holds the code of the latest setup result. It stays STATE_UNSET until the first
     * onBillingSetupFinished and is not changed by a disconnect.
     */
    private int billingResponseCode = STATE_UNSET; // State of our service to know if it is up and responsive.

    /**
     * Starting value of billingResponseCode, so isResponseOk is false until the first setup result
     * arrives.
     */
    public static final int STATE_UNSET = -1; // Billing State set to unset

    private final Activity mActivity;
    private final PurchaseListener listener;
    /**
     * Created on the first consumePurchase call; it remembers every token passed there so that a
     * repeated call with the same token returns without a second consume request.
     */
    private Set<String> consumingTokens;
    private Set<String> inAppSkus = new ArraySet<>();
    /**
     * Read by isSubscription and isSubscriptionSku as a fallback when a SKU has no cached details.
     */
    private Set<String> subscriptionSkus = new ArraySet<>();


    /**
     * Builds the client with pending purchases enabled and this object as purchase listener, then
     * starts connecting at once. onReady fires only when that first setup returns OK; a failed
     * setup produces no callback to the listener.
     */
    public BillingManager2(final Activity activity, PurchaseListener listener) {
        AppLog.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

        mActivity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();

        AppLog.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        startConnection(new Runnable() {
            @Override
            public void run() {
                // onReady runs before startConnection stores the setup code, so while it runs
                // billingResponseCode is still STATE_UNSET and launchPurchaseFlowWithParams called
                // directly from onReady returns false.
                if (BillingManager2.this.listener != null) {
                    BillingManager2.this.listener.onReady();
                }
                Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    /**
     * Because a disconnect leaves billingResponseCode as it was, this stays true after the service
     * drops until a later setup reports another code.
     */
    boolean isResponseOk() {
        return billingResponseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Return price for the SKU
     */
    public String getPrice(String sku) {
        // Returns EMPTY_STRING rather than null when the SKU has not come back from
        // querySkuDetailsAsync, so callers can display the result directly.
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetails = skuDetailsMap.get(sku);
                if (skuDetails != null) {
                    return skuDetails.getPrice();
                }
            }
        }

        return EMPTY_STRING;
    }

    /**
     * Return title for the SKU
     */
    public String getTitle(String sku) {
        // Same lookup as getPrice, returning the value of mH from the cached details, or
        // EMPTY_STRING when the SKU is not cached.
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetails = skuDetailsMap.get(sku);
                if (skuDetails != null) {
                    return skuDetails.mH();
                }
            }
        }

        return EMPTY_STRING;
    }

    /**
     * Return skuDetails for the SKU
     */
    public SkuDetails getSkuDetails(String sku) {
        // Unlike the string getters, this returns null when the SKU is not cached;
        // trackAppsFlyerPurchase relies on that null to skip tracking.
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                return skuDetailsMap.get(sku);
            }
        }

        return null;
    }

    public long getPriceAmountMicros(String sku) {
        // Returns 0 for an uncached SKU. The same mF value is divided by 1,000,000 in
        // trackAppsFlyerPurchase, so 990000 becomes 0.99.
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetails = skuDetailsMap.get(sku);
                if (skuDetails != null) {
                    return skuDetails.mF();
                }
            }
        }

        return 0;
    }

    public String getPriceCurrencyCode(String sku) {
        // Returns the value of mG from the cached details, or EMPTY_STRING for an uncached SKU.
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetails = skuDetailsMap.get(sku);
                if (skuDetails != null) {
                    return skuDetails.mG();
                }
            }
        }

        return EMPTY_STRING;
    }

    /**
     * Listener called by {@link BillingClient} when new purchases are detected.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, @Nullable List<Purchase> purchases) {
        final int responseCode = result.getResponseCode();
        // The listener hears every result code first, including cancellations and errors, before
        // any purchase is handled; listener must be non-null here.
        listener.onResponseCode(responseCode);

        // An OK code with a null list fails this test and is not USER_CANCELED, so it falls
        // through to the final branch and is only logged.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Each purchase is handled on its own; handlePurchase returns early for any
                // purchase that is not in the PURCHASED state.
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            AppLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
            Toast.makeText(mActivity, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        } else {
            // Any other code is only logged, with the code and the library's debug message
            // appended.
            AppLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + responseCode + result.getDebugMessage());
        }
    }

    /**
     * Start a purchase flow for purchaseToken
     *
     * @return {@code boolean} Whether the purchase flow has been launched.
     */
    public boolean launchPurchase(String sku) {
        // Returns false without contacting billing when the SKU's details have not been cached by
        // a prior query.
        return launchPurchaseForSku(sku, "", "");
    }

    public boolean launchPurchaseForSku(String sku, String obfuscatedAccountId, String obfuscatedProfileId) {
        // The map lock is held while the flow is launched, so a SKU query callback that writes the
        // map waits until the launch call returns.
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetails = skuDetailsMap.get(sku);
                return launchPurchaseFlowWithParams(skuDetails, obfuscatedAccountId, obfuscatedProfileId);
            }
        }

        return false;
    }

    /**
     * Start a purchase flow for SkuDetails
     *
     * @return {@code boolean} Whether the purchase flow has been launched.
     */
    public boolean launchPurchaseFlow(SkuDetails skuDetails) {
        return launchPurchaseFlowWithParams(skuDetails, EMPTY_STRING, EMPTY_STRING);
    }

    /**
     * Start a purchase flow for SkuDetails
     *
     * @return {@code boolean} Whether the purchase flow has been launched.
     */
    public boolean launchPurchaseFlowWithParams(
            SkuDetails skuDetails,
            String obfuscatedAccountId,
            String obfuscatedProfileId
    ) {
        // Only the stored setup code is checked; unlike executeServiceRequest, no reconnection is
        // attempted, so this returns false until a setup has succeeded.
        if (!isResponseOk()) {
            return false;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + obfuscatedAccountId + StringDecoder.decode(new byte[]{}, "") + obfuscatedProfileId);

        BillingFlowParams purchaseParams;

        // Both ids must be non-empty for either to be attached through dX and dY; with an account
        // id of "a" and an empty profile id, the else branch builds params with neither.
        if (!TextUtils.isEmpty(obfuscatedAccountId) && !TextUtils.isEmpty(obfuscatedProfileId)) {
            purchaseParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .dX(obfuscatedAccountId)
                    .dY(obfuscatedProfileId)
                    .build();
        } else {
            purchaseParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
        }

        // True means only that the flow was shown; the purchase outcome arrives later through
        // onPurchasesUpdated.
        return billingClient.launchBillingFlow(mActivity, purchaseParams).getResponseCode()
                == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Return Context
     */
    public Context getContext() {
        return mActivity;
    }

    /**
     * Clear the resources
     */
    public void destroy() {
        AppLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));

        // The client is ended and released only when it reports ready; otherwise the reference is
        // kept.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Query sku Details with listener
     */
    public void querySkuDetailsAsync(
            final String skuType,
            final List<String> skuList,
            final SkuDetailsResponseListener callback) {

        // SKUs are recorded by type before the request is issued, so isSubscriptionSku's fallback
        // sees them even if the query later fails or never runs.
        if (TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), skuType)) {
            inAppSkus.addAll(skuList);
        } else {
            subscriptionSkus.addAll(skuList);
        }

        // If the service is disconnected and the reconnection does not return OK, this request
        // never runs and callback is never invoked.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params =
                        SkuDetailsParams.newBuilder()
                                .setSkusList(skuList)
                                .setType(skuType);
                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                        // Only OK responses with a list update the cache; the caller's callback
                        // then gets the raw result in every case, after the cache update, so it
                        // can already use the getters.
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            synchronized (skuDetailsMap) {
                                for (SkuDetails details : list) {
                                    AppLog.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + details);
                                    skuDetailsMap.put(details.getSku(), details);
                                }
                            }
                        }

                        callback.onSkuDetailsResponse(result, list);
                    }
                });
            }
        });
    }

    /**
     * The token passed as data is what is consumed; its results go to onPurchaseConsumed, while
     * purchases consumed inside handlePurchase are reported through onPurchaseCompleted instead.
     */
    public void consumePurchase(String data, String signature) {
        /*
         * We also need to verify, here, that we have not already sent a consumption request for
         * this token. If so, avoid doing it again.
         */
        if (consumingTokens == null) {
            consumingTokens = new HashSet<>();
        } else if (consumingTokens.contains(data)) {
            AppLog.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // The token is marked before the request is issued, so even when the request never runs
        // because reconnection fails, a later call with the same token is ignored.
        consumingTokens.add(data);

        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Forwarded for every outcome; the listener must check the response code itself.
                BillingManager2.this.listener.onPurchaseConsumed(purchaseToken, billingResult.getResponseCode());
            }
        };

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Create a new ConsumeParams object.
                ConsumeParams.Builder consumeParams =
                        ConsumeParams.newBuilder().setPurchaseToken(data);
                // Do the consumption and handle the result in onConsumeListener.
                billingClient.consumeAsync(consumeParams.build(), onConsumeListener);
            }
        });
    }

    /**
     * Returns STATE_UNSET before the first setup result and the latest setup code afterwards.
     */
    public int getBillingResponseCode() {
        return billingResponseCode;
    }

    public interface CodeListener {
        void onCodeReceived(int code);
    }

    private void handlePurchase(final Purchase purchase) {
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.token = SharedState.token;
        purchaseInfo.sku = purchase.getSku();

        AppLog.d(TAG, String.format(StringDecoder.decode(new byte[]{}, ""),
                purchase.mA(), purchase.my(), purchase.getOriginalJson()));

        // Any purchase not in the PURCHASED state returns here and is neither acknowledged,
        // consumed, recorded nor reported.
        if(purchase.my() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        // The classification from isSubscription decides between acknowledging, which keeps the
        // item owned, and consuming, which lets it be bought again.
        if (isSubscription(purchase)) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    // In this branch the purchase is recorded and reported whatever code the
                    // acknowledgement returned, unlike the consume branch, which requires OK.
                    ownedPurchases.add(purchase);
                    listener.onPurchaseCompleted(purchase);

                    AppLog.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + purchase.getOriginalJson());
                    // Track purchases here
                    if (purchase != null && !TextUtils.isEmpty(purchase.getOrderId())) {
                        trackAppsFlyerPurchase(purchase, StringDecoder.decode(new byte[]{}, ""));
                    }
                }
            });
        } else {

            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    // A failed consumption leaves the purchase unrecorded and unreported.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        ownedPurchases.add(purchase);
                        listener.onPurchaseCompleted(purchase);

                        AppLog.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + purchase.getOriginalJson());
                        // Track purchases here
                        trackAppsFlyerPurchase(purchase, StringDecoder.decode(new byte[]{}, ""));
                    }
                }
            });
        }
        // Runs as soon as the asynchronous request is issued, before either callback above has
        // run.
        AppLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + purchase + StringDecoder.decode(new byte[]{}, "") + purchase.getSignature()
                + purchase.mB());
    }

    public boolean isSubscription(Purchase purchase) {
        // Cached details take precedence: a cached SKU is judged only by its type, even if it also
        // appears in subscriptionSkus. Uncached SKUs count as subscriptions when listed in
        // subscriptionSkus or when they start with the StringDecoder prefix.
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(purchase.getSku())) {
                return TextUtils.equals(skuDetailsMap.get(purchase.getSku()).getType(),
                        StringDecoder.decode(new byte[]{}, ""));
            }

            if (subscriptionSkus.contains(purchase.getSku())
                    || purchase.getSku().startsWith(StringDecoder.decode(new byte[]{}, ""))) {
                return true;
            }
        }
        return false;
    }

    public boolean isSubscriptionSku(String sku) {
        // Same rules as isSubscription, taking the SKU string directly.
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                return TextUtils.equals(skuDetailsMap.get(sku).getType(),
                        StringDecoder.decode(new byte[]{}, ""));
            }

            return (subscriptionSkus.contains(sku) || sku.startsWith(StringDecoder.decode(new byte[]{}, "")));
        }
    }

    // Handle a result from querying purchases and report an updated list to the listener
    private void processPurchaseResult(Purchase.PurchasesResult result) {
        // On success the cache of owned purchases is dropped and the list is replayed through
        // onPurchasesUpdated with a synthesized OK result, so queried purchases take the same
        // acknowledge or consume path and the listener receives onResponseCode(OK).
        if (billingClient != null && result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            AppLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));

            // removing cached purchases as we got an update.
            ownedPurchases.clear();
            BillingResult.Builder billingResultBuilder = BillingResult.newBuilder();
            billingResultBuilder.setResponseCode(BillingClient.BillingResponseCode.OK);
            onPurchasesUpdated(billingResultBuilder.build(), result.getPurchasesList());
        } else {
            // A failed query leaves ownedPurchases as it was.
            AppLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + result.getResponseCode() + StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Checks if subscriptions are supported for current client
     **/
    public boolean isSubscriptionSupported() {
        // A synchronous check; any code other than OK is logged and treated as unsupported.
        BillingResult billingResult =
                billingClient.isFeatureSupported(StringDecoder.decode(new byte[]{}, ""));
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            AppLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + billingResult.getResponseCode());
        }

        return (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
    }

    /**
     * Query purchases across various use cases and deliver the result in a formalized way through
     * a listener
     */
    public void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {

                // time is taken once, so the second elapsed-time log also includes the first
                // query's duration.
                long time = System.currentTimeMillis();
                Purchase.PurchasesResult inappResult =
                        billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
                AppLog.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - time)
                        + StringDecoder.decode(new byte[]{}, ""));

                if(isSubscriptionSupported()) {

                    Purchase.PurchasesResult subscriptionResult =
                            billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
                    AppLog.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")
                            + (System.currentTimeMillis() - time) + StringDecoder.decode(new byte[]{}, ""));
                    AppLog.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")
                            + subscriptionResult.getResponseCode()
                            + StringDecoder.decode(new byte[]{}, "") + subscriptionResult.getPurchasesList().size());

                    if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Subscription purchases are appended to the in-app result's own list, so
                        // the combined list is processed under the in-app result's code. If the
                        // in-app query failed but the subscription query returned two purchases,
                        // processPurchaseResult still drops all of them.
                        inappResult.getPurchasesList()
                                .addAll(subscriptionResult.getPurchasesList());
                    } else {
                        AppLog.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    }
                } else if (inappResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    AppLog.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                } else {
                    AppLog.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") +
                            inappResult.getResponseCode());
                }
                processPurchaseResult(inappResult);
            }
        });
    }

    /**
     * Handle Purchase History response with listener
     */
    public void queryPurchaseHistory(final String skuType) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // When skuType matches the StringDecoder constant and the feature check fails, the
                // request ends here and nothing is reported.
                if (skuType.equals(StringDecoder.decode(new byte[]{}, "")) && !isSubscriptionSupported()) {
                    // Skip processing of this request if the feature is unavailable on device.
                    return;
                }

                billingClient.queryPurchaseHistoryAsync(skuType, new PurchaseHistoryResponseListener() {

                    @Override
                    public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> list) {
                        // Any exception thrown while converting or processing records is caught
                        // and printed, so it does not propagate into the billing library's
                        // callback.
                        try {
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                List<Purchase> purchases = new ArrayList<>();
                                Purchase.PurchasesResult purchasesResult = new Purchase.PurchasesResult(result, purchases);

                                // Each history record is rebuilt as a Purchase from its original
                                // JSON and signature so it can go through the normal purchase
                                // handling.
                                for (PurchaseHistoryRecord data : list) {
                                    purchases.add(new Purchase(data.getOriginalJson(), data.getSignature()));
                                }

                                AppLog.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")
                                        + result + StringDecoder.decode(new byte[]{}, "") + purchasesResult.getPurchasesList());
                                // Goes through processPurchaseResult, so ownedPurchases is cleared
                                // and every record is passed to handlePurchase.
                                processPurchaseResult(purchasesResult);

                            } else {
                                Log.d(StringDecoder.decode(new byte[]{}, ""), String.format(StringDecoder.decode(new byte[]{}, ""),
                                        result.getResponseCode(), result.getDebugMessage()));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts up BillingClient setup process and then calls optional runnable
     */
    public void startConnection(final Runnable onAction) {

        // Each call starts a new connection attempt with its own state listener; onAction runs
        // only on an OK setup.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                final int responseCode = billingResult.getResponseCode();
                Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + responseCode);
                if (responseCode == BillingClient.BillingResponseCode.OK) {

                    connected = true;

                    if (onAction != null) {
                        onAction.run();
                    }
                }

                // Stored for every setup result after onAction has run, so a failed setup turns
                // isResponseOk false.
                billingResponseCode = responseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared; the next executeServiceRequest call starts the
                // reconnection.
                connected = false;
            }
        });
    }

    private void executeServiceRequest(Runnable runnable) {
        // When disconnected, the request becomes the onAction of a new startConnection, so it runs
        // once after a successful setup and is dropped if setup fails.
        if (connected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time
            startConnection(runnable);
        }
    }

    private void trackAppsFlyerPurchase(@Nullable Purchase purchase, String purchaseType) {

        if (purchase == null) {
            return;
        }

        // Purchases whose SKU was never fetched by querySkuDetailsAsync have no cached details and
        // are not tracked.
        final SkuDetails purchaseDetails = getSkuDetails(purchase.getSku());

        if (purchaseDetails == null) {
            return;
        }

        // Log AppsFlyer Tracking for this purchase only
        String event = StringDecoder.decode(new byte[]{}, "");
        // The event name is switched when purchaseType equals the StringDecoder constant; any
        // other type keeps the first event name.
        if (TextUtils.equals(purchaseType, StringDecoder.decode(new byte[]{}, ""))) {
            event = StringDecoder.decode(new byte[]{}, "");
        }

        double revenue = (double) purchaseDetails.mF() / 1000000d;

        String currency = purchaseDetails.mG();

        String orderId = purchase.getOrderId();

        // The two calls sit in separate try blocks so that an exception in the first does not stop
        // the second.
        try {
            // Pass to AppsFlyer SDK
            k_2.a(
                    event,
                    revenue,
                    currency,
                    orderId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Logging new event for AppsFlyer
            com.appsflyer.j_2.e(SharedState.activity.getApplicationContext(), event, purchaseDetails.getPrice()
                    + StringDecoder.decode(new byte[]{}, "") + currency + StringDecoder.decode(new byte[]{}, "") + purchaseDetails.mF());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Listener
     */
    public interface PurchaseListener {

        /**
         * Called first for every purchase update, including cancellations, errors and results
         * replayed by processPurchaseResult.
         */
        void onResponseCode(int responseCode);

        /**
         * Called only for consumptions requested through consumePurchase.
         */
        void onPurchaseConsumed(String purchaseToken, int response);

        /**
         * Called after a subscription's acknowledgement returns, whatever its code, or after a
         * consumption returns OK.
         */
        void onPurchaseCompleted(Purchase purchase);

        /**
         * Called only after the constructor's first connection returns OK, not after later
         * reconnections.
         */
        void onReady();
    }
}
