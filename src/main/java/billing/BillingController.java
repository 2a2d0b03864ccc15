/*
 * Coordinates in-app purchases between the SdkFacade store wrapper, server requests sent through
 * TrackerManager, and an event bus. After attach registers this controller, a LOGGED_IN web
 * session state triggers a catalog request. The returned catalog is cached, and its product ids
 * drive the SDK inventory query, the restore and the retry of pending purchases. SDK callbacks
 * then send purchase JSON either to verification (onToken) or to registration (onPurchased).
 * Registered purchases stay in a pending map keyed by purchase token, and that map is saved on
 * onPause and reloaded on onResume. Bus events bring back entitlements, transaction statuses and
 * expiry checks, which update the entitlement caches and a consumed-order set kept in a file.
 */
package billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.bridge2.DelegatingLogger;

import app.billing.SdkCallback;
import app.billing.SdkFacade;
import app.payload.Payload;
import app.tracking.TrackerManager;
import app.tracking2.EventTracker;

import responses.CatalogResponse;
import responses.ConsumeResponse;
import responses.LaunchResponse;
import responses.RegisterResponse;
import responses.VerifyResponse;

import network.ResponseCallback;

import purchases.EntitlementsResponse;
import purchases.TransactionStatus;

import com.appsflyer.a_2;
import com.appsflyer.JsonMapper;
import com.appsflyer.AppLog;
import com.appsflyer.i_2;
import com.appsflyer.j_2;
import com.appsflyer.AppHolder;
import com.appsflyer.m_2;

import session.OldWebSession;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import util.AppUtils;

import config.ConfigManager;

import event.bus.EventCallback;
import event.bus.OldEventBus;
import event.bus.OldEventNames;

import strings.StringDecoder;

import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

import requests.CatalogRequest;
import requests.ConsumeRequest;
import requests.PurchaseRequest;
import requests.RegisterRequest;
import requests.VerifyRequest;

/**
 * Implements SdkCallback so SdkFacade can report tokens, purchases, completion and codes, and
 * EventCallback so the bus can deliver purchase results, web session state and expiry checks; all
 * shared state lives in the collections below.
 */
public class BillingController implements SdkCallback, EventCallback  {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static BillingController instance;
    /**
     * Tag for the Log and AppLog calls in this class, filled once by the static initializer.
     */
    private static String TAG = "";
    private final boolean sandbox = false;
    /**
     * Last catalog accepted by applyCatalog; null until a response with data arrives, and
     * findProductRowId returns -1 and onFinished sends nothing while it is null.
     */
    private CatalogResponse.Catalog catalog;
    /**
     * Purchases reported by onPurchased whose registration is not yet confirmed, keyed by the
     * purchase token read from the purchase JSON; entries leave on a successful register response,
     * on transaction status 3, before a retry, or when onPause saves them.
     */
    private final Map<String, RegisterRequest.PendingPurchase> pendingPurchases;
    /**
     * Entitlements that were unexpired when tracked; pruneExpired removes those whose expireTime
     * has fallen behind the server time.
     */
    private final List<EntitlementsResponse.Entitlement> entitlements;
    /**
     * Latest entitlement per product id from handleEntitlements, where a later entry for the same
     * id replaces the earlier one; processPurchaseJson reads it to skip verification for a product
     * still in force.
     */
    private final Map<String, EntitlementsResponse.Entitlement> entitlementsById;

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * The collections are final and created once, so every callback shares them for the life of
     * the controller.
     */
    public BillingController() {
        pendingPurchases = new HashMap<>();
        entitlements = new LinkedList<>();
        entitlementsById = new HashMap<>();
    }

    /**
     * Returns the shared controller, creating it on the first call.
     */
    public static BillingController getInstance() {
        if (instance == null) {
            instance = new BillingController();
        }
        return instance;
    }

    /**
     * Must run before any purchase flow: it hands this controller to SdkFacade as its callback and
     * subscribes to the three events onEvent handles. Without the WEB_SESSION_STATE subscription
     * the catalog is never fetched, so launchBillingFlow finds no row id.
     */
    public void attach(Activity context) {
        SdkFacade.init2(context, this);
        OldEventBus.getInstance().subscribe(this, OldEventNames.CHECK_EXPIRED);
        OldEventBus.getInstance().subscribe(this, OldEventNames.PURCHASE_RESULT);
        OldEventBus.getInstance().subscribe(this, OldEventNames.WEB_SESSION_STATE);
    }

    public void init() {

    }

    public boolean isBillingInitSuccess() {
        return SdkFacade.isBillingInitSuccess();
    }

    /**
     * Brings back pending purchases saved by onPause, merging them into the in-memory map.
     */
    public void onResume(Activity context) {

        loadPendingPurchases();
    }

    /**
     * Writes pending purchases to a file and clears the map, so retryPendingPurchases sees nothing
     * until onResume reloads them.
     */
    public void onPause(Activity context) {
        savePendingPurchases();
    }

    /**
     * Maps a store product id to the catalog row id the server expects, searching products when
     * isConsumable is true and subscriptions otherwise. Returns -1 when no catalog is loaded, the
     * chosen list is null or empty, or nothing matches; for example, an id found only in
     * subscriptions gives -1 when isConsumable is true.
     */
    private long findProductRowId(String productId, boolean isConsumable) {
        if (null == this.catalog) {
            return -1;
        }
        List<CatalogResponse.Item> list = this.catalog.subscriptions;
        if (isConsumable) {
            list = this.catalog.products;
        }
        // Items with a null product are skipped rather than failing the search.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                CatalogResponse.Item item = list.get(i);
                if (item.product != null) {
                    if (TextUtils.equals(item.product.productId, productId)) {
                        return item.id;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Asks the server to open a purchase for the catalog row and starts the SDK purchase UI only
     * after a successful, non-empty response; an unknown product or missing catalog logs and
     * returns without any request.
     */
    public void launchBillingFlow(final String productId) {

        // The result of SdkFacade.isPurchased picks both the endpoint below and which catalog list
        // is searched.
        final boolean isConsumable = SdkFacade.isPurchased(productId);

        String uri = StringDecoder.decode(new byte[]{}, "");

        if (isConsumable) {
            uri = StringDecoder.decode(new byte[]{}, "");
        }

        long rowId = findProductRowId(productId, isConsumable);

        // Any lookup miss gives -1, so the flow stops here before a network call.
        if (rowId < 0) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        final PurchaseRequest request = new PurchaseRequest();
        request.id = rowId;

        // An empty payload content in the callback ends the flow silently.
        TrackerManager.getInstance().sendRequestDefault(uri, request, new ResponseCallback() {

            @Override
            public void onResponse(Payload payload) {
                if (false == TextUtils.isEmpty(payload.content)) {
                    String json = payload.content;
                    LaunchResponse response = JsonMapper.get().fromJson(json, LaunchResponse.class);
                    // A non-zero timestamp marks a server error: its message is logged and the SDK
                    // flow is not launched.
                    if (response.timestamp != 0) {
                        Log.e(StringDecoder.decode(new byte[]{}, ""), response.message);
                        return;
                    }
                    // Success also needs a data object; a zero timestamp with null data launches
                    // nothing.
                    if (response.data == null) {
                        return;
                    }
                    SdkFacade.launchBillingFlow(productId);
                }
            }
        });

    }

    /**
     * Public entry that consumes with the duplicate check on, so an id already in the consumed set
     * is not sent again.
     */
    public void consumeBillingIapPurchase(final String productId) {
        consumeProduct(productId, true);
    }

    /**
     * The string must parse as a non-negative long: "42" is sent as id 42, while "abc" leaves -1
     * and "-5" parses to -5, and both of those end in an error log with nothing saved. The id is
     * saved to the consumed set before the request goes out, so it stays marked even if the
     * request fails.
     */
    private void consumeProduct(String productIdStr, boolean checkSet) {
        HashSet<String> set = loadConsumedSet();
        if (checkSet && set.contains(productIdStr)) {
            return;
        }
        long productId = -1;
        try {
            productId = Long.parseLong(productIdStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (productId < 0) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // handleTransactionStatus reads this same persisted set to skip orders that are already
        // consumed.
        set.add(productIdStr);
        saveConsumedSet(set);

        final ConsumeRequest request = new ConsumeRequest();
        request.id = productId;

        TrackerManager.getInstance().sendRequestDefault(StringDecoder.decode(new byte[]{}, ""), request, new ResponseCallback() {

            @Override
            public void onResponse(Payload payload) {
                if (false == TextUtils.isEmpty(payload.content)) {
                    String json = payload.content;
                    ConsumeResponse response = JsonMapper.get().fromJson(json, ConsumeResponse.class);
                    // Errors are only logged, and the id stays in the consumed set either way.
                    if (response.timestamp != 0) {
                        Log.e(StringDecoder.decode(new byte[]{}, ""), response.message);
                    }
                }
            }
        });
    }

    /**
     * Reads the consumed-id set from a file as JSON. An unreadable file, bad JSON or a JSON null
     * all yield a new empty set, so callers never get null.
     */
    private HashSet<String> loadConsumedSet() {
        try {
            String json = AppUtils.readFile(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), true);

            HashSet<String> set = JsonMapper.get().fromJson(json, new TypeToken<Set<String>>() {}.getType());
            if (set == null) {
                return new HashSet<String>();
            }
            return set;
        } catch (Exception e) {
        }
        return new HashSet<String>();
    }

    /**
     * Rewrites the whole set as JSON and swallows any failure, so a failed write leaves the
     * earlier file contents in place.
     */
    private void saveConsumedSet(HashSet<String> set) {
        try {
            String json = JsonMapper.get().toJson(set);

            AppUtils.writeFile(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), json, true);
        } catch (Exception e) {
        }
    }

    /**
     * For PURCHASE_RESULT, the payload source chooses between entitlement handling and
     * transaction-status handling. Any exception there, including one from a null source, is
     * printed and passed to j_2.reportError with its message instead of reaching the bus.
     */
    @Override
    public void onEvent(OldEventNames event, Object data) {

        switch (event) {

            case PURCHASE_RESULT:
                // The cast sits outside the try block, so data that is not a Payload throws
                // ClassCastException to the caller.
                Payload payload = (Payload) data;
                try {
                    // Dispatch by the source of the response
                    String source = payload.source;
                    // A source that matches neither string is ignored.
                    if (source.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        handleEntitlements(payload.content);
                    } else if (source.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        handleTransactionStatus(payload.content);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    j_2.reportError(StringDecoder.decode(new byte[]{}, "") + e.getMessage());
                }
                break;

            // Only a LOGGED_IN state has an effect; see handleStatus.
            case WEB_SESSION_STATE:
                handleStatus((OldWebSession.State)data);
                break;

            // Drops expired entitlements and restores purchases if any were removed.
            case CHECK_EXPIRED:
                pruneExpired();
                break;
        }

    }

    /**
     * The catalog fetch is tied to login, so it is requested again on each LOGGED_IN state the bus
     * delivers.
     */
    private void handleStatus(OldWebSession.State status) {

        if (status == OldWebSession.State.LOGGED_IN) {
            queryProductDetails();
        }
    }

    /**
     * Requests the catalog for a fixed list of two sku strings; a non-empty response body goes to
     * applyCatalog, and an empty one is ignored.
     */
    private void queryProductDetails() {

        final CatalogRequest request = new CatalogRequest();

        request.skus = new LinkedList<>();
        request.skus.add(StringDecoder.decode(new byte[]{}, ""));
        request.skus.add(StringDecoder.decode(new byte[]{}, ""));

        TrackerManager.getInstance().sendRequestDefault(StringDecoder.decode(new byte[]{}, ""), request, new ResponseCallback() {

            @Override
            public void onResponse(Payload payload) {
                if (false == TextUtils.isEmpty(payload.content)) {
                    String json = payload.content;
                    applyCatalog(json);
                }
            }

        });
    }

    /**
     * Parses the catalog response and caches it for findProductRowId and onFinished. It then
     * starts the SDK side: inventory query, restore, and retry of pending purchases. A non-zero
     * timestamp or null data returns early and keeps the previous catalog.
     */
    private void applyCatalog(String json) {

        CatalogResponse response = JsonMapper.get().fromJson(json, CatalogResponse.class);

        if (response.timestamp != 0) {
            Log.e(TAG, response.message);
            return;
        }

        if (response.data == null) {
            return;
        }

        catalog = response.data;

        List<CatalogResponse.Item> subscriptions = response.data.subscriptions;
        List<CatalogResponse.Item> products = response.data.products;
        // These stay null when the matching list is null or empty, so the inventory query below is
        // skipped only when both lists are empty.
        String[] subIds = null;
        String[] productIds = null;
        // subscriptions
        if (subscriptions != null && subscriptions.size() > 0) {
            // The array keeps the list's size, so an item with a null product leaves a null slot;
            // three subscriptions whose second has no product give {id0, null, id2}.
            subIds = new String[subscriptions.size()];
            for (int i = 0; i < subscriptions.size(); ++i) {
                if (subscriptions.get(i).product != null) {
                    subIds[i] = subscriptions.get(i).product.productId;
                }
            }
        }

        if (products != null && products.size() > 0) {
            productIds = new String[products.size()];
            for (int i = 0; i < products.size(); ++i) {
                if (products.get(i).product != null) {
                    productIds[i] = products.get(i).product.productId;
                }
            }
        }

        // The user id from ConfigManager is turned into a string by concatenation and set on the
        // SDK before the query.
        if (subIds != null || productIds != null) {
            SdkFacade.setAdId("" + ConfigManager.getInstance().getUserId());
            SdkFacade.queryInventory(subIds, productIds);
        }

        // Restore and retry run even when both lists were empty; the retry only covers entries
        // currently in memory.
        SdkFacade.restorePurchases();
        retryPendingPurchases();
    }

    /**
     * Called through SdkCallback. It builds one m_2 list for subscriptions and one for products
     * from the cached catalog, keeping only items with a non-empty SDK title, and passes each list
     * to DelegatingLogger. A null catalog sends nothing, and a null list in the catalog skips only
     * that list.
     */
    @Override
    public void onFinished() {

        if (catalog != null) {
            if (catalog.subscriptions != null) {
                List<m_2> products = new LinkedList<m_2>();
                for (CatalogResponse.Item item : catalog.subscriptions) {
                    String title = null;
                    if (item.product != null) {
                        title = SdkFacade.getProductTitle(item.product.productId);
                    }
                    // Items with no product, or with no title known to the SDK, are left out.
                    if (TextUtils.isEmpty(title)) {
                        continue;
                    }
                    // Create new instance
                    m_2 product = new m_2();
                    // item.product is non-null here because a null product leaves title null, and
                    // that case was skipped above.
                    product.id = item.product.productId;
                    product.aiV = title;
                    product.aiW = SdkFacade.getProductPrice(item.product.productId);
                    product.type = StringDecoder.decode(new byte[]{}, "");
                    products.add(product);
                }
                DelegatingLogger.getInstance().logSubscriptionList(products);
            }
            if (catalog.products != null) {
                List<m_2> products = new LinkedList<m_2>();
                for (CatalogResponse.Item item : catalog.products) {
                    String title = null;
                    if (item.product != null) {
                        title = SdkFacade.getProductTitle(item.product.productId);
                    }
                    if (TextUtils.isEmpty(title)) {
                        continue;
                    }
                    // Create new instance
                    m_2 product = new m_2();
                    product.id = item.product.productId;
                    product.aiV = title;
                    product.aiW = SdkFacade.getProductPrice(item.product.productId);
                    product.type = StringDecoder.decode(new byte[]{}, "");
                    products.add(product);
                }
                DelegatingLogger.getInstance().logPurchaseList(products);
            }
        }
    }

    /**
     * Routes the string reported by the SDK into processPurchaseJson, which parses it as purchase
     * JSON; any exception is printed and dropped.
     */
    @Override
    public void onToken(final String token) {

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        try {
            processPurchaseJson(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A purchase reported with its signature is registered with the server and kept as pending
     * until it is confirmed.
     */
    @Override
    public void onPurchased(final String json, final String signature) {

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        registerPendingPurchase(json, signature);
    }

    @Override
    public void onCode(int code) {

    }

    /**
     * Skips server verification when entitlementsById holds an entry for the purchase's product id
     * whose expireTime is at or after the server time, and tracks that entitlement again.
     * Otherwise it counts one event and sends a verify request carrying the raw JSON. Another
     * event is counted on a successful response, and a third when sendRequestDefault returns true.
     */
    private void processPurchaseJson(String json) {

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        AppLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + json);

        try {
            JSONObject obj = new JSONObject(json);
            // getString throws when the field is missing; the catch below absorbs it, so malformed
            // JSON falls through to verification instead of stopping.
            String productId = obj.getString(StringDecoder.decode(new byte[]{}, ""));
            if (entitlementsById != null && false == entitlementsById.isEmpty()) {
                EntitlementsResponse.Entitlement item = entitlementsById.get(productId);
                // The >= comparison means an entitlement expiring exactly at the current server
                // time still counts as valid.
                if (item != null && item.expireTime >= OldSdkTime.getInstance().getServerTime()) {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    trackEntitlement(item);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventTracker.logCountEventFlagged(StringDecoder.decode(new byte[]{}, ""), 1, true);

        final VerifyRequest request = new VerifyRequest();
        request.body = new VerifyRequest.Body();
        request.body.json = json;

        // The count inside this if depends on the boolean sendRequestDefault returns, separately
        // from the response callback.
        if (TrackerManager.getInstance().sendRequestDefault(StringDecoder.decode(new byte[]{}, ""), request, new ResponseCallback() {

            @Override
            public void onResponse(Payload payload) {
                if (false == TextUtils.isEmpty(payload.content)) {
                    String json = payload.content;
                    VerifyResponse response = JsonMapper.get().fromJson(json, VerifyResponse.class);
                    if (response.timestamp != 0) {
                        Log.e(StringDecoder.decode(new byte[]{}, ""), response.message);
                        return;
                    }
                    EventTracker.logCountEventFlagged(StringDecoder.decode(new byte[]{}, ""), 1, true);
                }
            }
        })) {
            EventTracker.logCountEventFlagged(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * Builds a pending purchase from the JSON, the signature and the app package name. It stores
     * the purchase under its token when the JSON yields a non-empty one, then sends a register
     * request. A successful response removes that token, so a failed entry survives for
     * retryPendingPurchases or onPause. JSON without a token is still sent, but it is never stored
     * and so never retried.
     */
    private void registerPendingPurchase(String json, String signature) {

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        EventTracker.logCountEventFlagged(StringDecoder.decode(new byte[]{}, ""), 1, true);

        try {
            final RegisterRequest.PendingPurchase purchase = new RegisterRequest.PendingPurchase();
            purchase.json = json;
            purchase.signature = signature;
            purchase.packageName = AppHolder.getApplication().getPackageName();

            String purchaseToken = null;

            try {
                JSONObject obj = new JSONObject(json);
                purchaseToken = obj.optString(StringDecoder.decode(new byte[]{}, ""), "");
                obj.optString(StringDecoder.decode(new byte[]{}, ""), "");
                if (!TextUtils.isEmpty(purchaseToken)) {
                    pendingPurchases.put(purchaseToken, purchase);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            final RegisterRequest request = new RegisterRequest();
            request.purchase = purchase;

            // Copied into a final local so the anonymous callback removes the token captured at
            // send time.
            final String purchaseTokenFinal = purchaseToken;
            if (TrackerManager.getInstance().sendRequestDefault(StringDecoder.decode(new byte[]{}, ""), request, new ResponseCallback() {

                @Override
                public void onResponse(Payload payload) {
                    if (false == TextUtils.isEmpty(payload.content)) {
                        String json = payload.content;
                        RegisterResponse response = JsonMapper.get().fromJson(json, RegisterResponse.class);
                        if (response.timestamp != 0) {
                            Log.e(StringDecoder.decode(new byte[]{}, ""), response.message);
                            return;
                        }
                        EventTracker.logCountEventFlagged(StringDecoder.decode(new byte[]{}, ""), 1, true);

                        // Without a token nothing was stored, so there is nothing to remove.
                        if (TextUtils.isEmpty(purchaseTokenFinal) == false) {
                            pendingPurchases.remove(purchaseTokenFinal);
                        }
                    }
                }
            })) {
                EventTracker.logCountEventFlagged(StringDecoder.decode(new byte[]{}, ""), 1, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on the numeric status. Status 1 reports one i_2 record with product id and order id to
     * DelegatingLogger, unless the order is already consumed. Status 3 removes the pending
     * purchase whose token is read from the nested purchase JSON. Any other value is only logged.
     * A null status or item throws, and onEvent catches it.
     */
    private void handleTransactionStatus(String json) {

        // Convert json to structure
        TransactionStatus status = JsonMapper.get().fromJson(json, TransactionStatus.class);

        if (status.status == 1) {

            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

            List<i_2> records = new LinkedList<i_2>();

            // Skip orders that were already consumed
            if (loadConsumedSet().contains("" + status.id)) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + status.id);
                j_2.reportError(StringDecoder.decode(new byte[]{}, "") + status.id);
                return;
            }

            // status.id is turned into a string for the lookup above, so an id of 1234 is checked
            // as "1234", the same form consumeProduct stores.
            i_2 record = new i_2();
            record.id = status.item.productId;
            record.orderId = "" + status.id;
            records.add(record);

            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

            DelegatingLogger.getInstance().logInstallList(records);
        }
        else if (status.status == 3) {

            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

            try {
                // Parse errors, including a missing item or purchase, are printed and leave
                // pendingPurchases unchanged.
                JSONObject jsonObject = new JSONObject(status.item.purchase.json);
                String purchaseToken = jsonObject.optString(StringDecoder.decode(new byte[]{}, ""));
                if (pendingPurchases != null) {
                    pendingPurchases.remove(purchaseToken);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + status.status);
        }

    }

    /**
     * For each entitlement it builds an a_2 with the product id and expire time, records the item
     * in entitlementsById, and hands it to trackEntitlement, which keeps only unexpired ones. The
     * full list, expired items included, then goes to DelegatingLogger. A null result or a null
     * entitlements list does nothing.
     */
    private void handleEntitlements(String json) {

        EntitlementsResponse result = JsonMapper.get().fromJson(json, EntitlementsResponse.class);

        if (result != null && result.entitlements != null) {

            List<a_2> list = new LinkedList<>();
            for (EntitlementsResponse.Entitlement item : result.entitlements) {
                // Add new instance
                a_2 entitlement = new a_2();
                entitlement.id = item.productId;
                entitlement.expireTime = item.expireTime;
                list.add(entitlement);
                // Track the item
                entitlementsById.put(item.productId, item);
                trackEntitlement(item);
            }

            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

            DelegatingLogger.getInstance().logEventList(list);
        }
    }

    /**
     * Adds the entitlement to the list only when expireTime is at or after the server time;
     * expired ones are only logged, and a null item is ignored.
     */
    private void trackEntitlement(EntitlementsResponse.Entitlement item) {

        if (item != null) {
            synchronized (entitlements) {
                if (item.expireTime >= OldSdkTime.getInstance().getServerTime()) {
                    entitlements.add(item);
                    AppLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + item.productId);
                }
                else {
                    AppLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + item.productId);
                }
            }
        }
    }

    /**
     * Removes each entitlement whose expireTime is before the current server time and calls
     * restorePurchases only if at least one was removed. With server time 100, entries expiring at
     * 90 and 100 leave only the one at 100, and a restore follows. Exceptions are printed and
     * swallowed.
     */
    private void pruneExpired() {
        try {
            if (entitlements.size() <= 0) {
                return;
            }
            boolean isChanged = false;
            Iterator<EntitlementsResponse.Entitlement> iterator = entitlements.iterator();
            while (iterator.hasNext()) {
                EntitlementsResponse.Entitlement entitlement = iterator.next();
                // The server time is read again for each entry.
                if (entitlement.expireTime < OldSdkTime.getInstance().getServerTime()) {
                    isChanged = true;
                    iterator.remove();
                }
            }
            if (isChanged) {
                SdkFacade.restorePurchases();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Re-sends every pending purchase. It iterates over a copy because registerPendingPurchase
     * puts entries back into pendingPurchases, and changing the live map during iteration would
     * throw ConcurrentModificationException. Each entry is removed first and re-added under the
     * same token, so afterwards the map holds the retried purchases until their register responses
     * succeed.
     */
    private void retryPendingPurchases()
    {
        // Get data
        Map<String, RegisterRequest.PendingPurchase> pending = this.pendingPurchases;
        // Check
        if (pending == null || pending.isEmpty()) {
            return;
        }
        // Make copy of old one
        Map<String, RegisterRequest.PendingPurchase> copy = new HashMap<>(this.pendingPurchases);
        Iterator<Map.Entry<String, RegisterRequest.PendingPurchase>> entries = copy.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, RegisterRequest.PendingPurchase> entry = entries.next();

            pendingPurchases.remove(entry.getKey());
            RegisterRequest.PendingPurchase purchase = entry.getValue();

            // Show that we do retry
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

            // Register pending again
            registerPendingPurchase(purchase.json, purchase.signature);

            // Clean
            entries.remove();
        }
    }

    /**
     * Merges pending purchases saved by savePendingPurchases back into the map. An empty file,
     * unparsable JSON or an empty saved map changes nothing, and read errors are swallowed.
     */
    private void loadPendingPurchases()
    {
        try
        {
            String json = AppUtils.readFile(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), true);
            // Check
            if (TextUtils.isEmpty(json)) {
                return;
            }
            HashMap<String, RegisterRequest.PendingPurchase> pendingPurchases = JsonMapper.get().fromJson(json, new TypeToken<HashMap<String, RegisterRequest.PendingPurchase>>() {}.getType());
            // Check
            if (pendingPurchases == null || pendingPurchases.isEmpty()) {
                return;
            }
            // putAll keeps entries added since the last save, while a saved token replaces an
            // in-memory entry with the same key.
            this.pendingPurchases.putAll(pendingPurchases);
        }
        catch (Exception e) {
        }
    }

    /**
     * Serializes the whole map to a file and then clears it, so after onPause the entries exist
     * only on disk until loadPendingPurchases runs. If serializing or writing throws, the clear is
     * skipped and the entries stay in memory.
     */
    private void savePendingPurchases()
    {
        try {
            if (this.pendingPurchases == null) {
                return;
            }

            String json = JsonMapper.get().toJson(this.pendingPurchases);
            if (TextUtils.isEmpty(json)) {
                return;
            }

            AppUtils.writeFile(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), json, true);
            // Well clean up local data
            this.pendingPurchases.clear();
        }
        catch (Exception e) {
        }
    }
}
