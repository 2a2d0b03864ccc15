/*
 * Handles in-app billing by taking callbacks from SdkFacade through SdkCallback and connection,
 * message and purchase-update events from EventBus, and turning them into server requests sent
 * through ConnectionManager. A purchase token becomes a PurchaseRequest, unless the session
 * already holds an unexpired purchase with a matching id, in which case that purchase is kept in
 * expiringPurchases instead. Raw purchase data becomes a PackageRequest that stays in
 * pendingEvents until a result message removes it. Pending requests are written to a file on
 * pause, merged back on resume and resent when the connection becomes CONNECTED, which also
 * reloads the billing config and queries inventory. A second file holds order ids already reported
 * as consumed, and reportPurchases prunes it to the ids the session still lists.
 */
package app.billing2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.i_2;
import com.appsflyer.AppHolder;
import com.appsflyer.m_2;

import app.billing.SdkCallback;
import app.billing.SdkFacade;
import app.bridge2.DelegatingLogger;
import session.ConnectionManager;
import session.ConnectionStateHolder;
import app.payload2.ConsumeOrderRequest;
import app.payload2.PackageRequest;
import app.payload2.PurchaseRequest;
import util.AppUtils;
import debug.DebugFlags;
import event.EventBus;
import event.EventListener;
import event.EventType;
import strings.StringDecoder;
import on.ConfigModels;
import on.UserModels;
import com.google.gson.reflect.TypeToken;
import app.analytics3.NewConfigStore;
import app.analytics3.NewFeatureFlags;
import app.analytics3.NewSession;
import app.remote.model.ExtendedConfigResponse;
import protocol.ResponseEvent;
import app.tracking2.EventTracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance receives both SDK callbacks and bus events, so all state lives in instance
 * fields and is read and changed from those callbacks; registerListeners must run first or none of
 * them arrive.
 */
public class BillingPurchaseManager implements SdkCallback, EventListener {

    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    private static BillingPurchaseManager instance;

    /**
     * Holds purchases found unexpired against server time; trackPurchase removes and re-adds an
     * entry (matched by equals) so each appears once, and removeExpiredPurchases drops entries
     * whose time has passed.
     */
    private final List<UserModels.Purchase> expiringPurchases = new LinkedList<>();
    /**
     * Set by refreshConfig only when the feature-flag config carries a billing config, so an older
     * value survives a refresh without one; onFinished does nothing while it is null.
     */
    public ConfigModels.BillingConfig config;
    /**
     * Keyed by a field parsed from the purchase data in addPendingEvent. Entries leave on a 200 or
     * -1 result, just before each resend in retryPendingEvents, and all at once after
     * savePendingEvents writes them.
     */
    private Map<String, PackageRequest> pendingEvents = new HashMap<>();

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BillingPurchaseManager getInstance() {
        if (instance == null) {
            instance = new BillingPurchaseManager();
        }

        return instance;
    }

    /**
     * Empty; the real setup happens in registerListeners.
     */
    public void init() {

    }

    /**
     * Sends a request to the server to mark a purchase as successfully consumed.
     * Tracks purchase orders that have already been processed in a local storage and
     * if a purchase order has already been marked as consumed - a repeating request will
     * not be sent.
     *
     * @param purchaseOrder a purchase order identifier to mark as successfully consumed.
     */
    public void consumeBillingIapPurchase(String purchaseOrder) {
        // The set is re-read from file on every call, so it also reflects pruning done by
        // reportPurchases.
        HashSet<String> consumedSkus = loadConsumedSkus();
        if (consumedSkus.contains(purchaseOrder)) {
            return;
        }
        ConsumeOrderRequest request = new ConsumeOrderRequest();
        request.data.label = purchaseOrder;
        // The order is recorded only when sendRequest returns true, so a failed send is tried
        // again on the next call; if the save then fails, the order is not remembered and may be
        // sent again.
        if (ConnectionManager.getInstance().sendRequest(request)) {
            consumedSkus.add(purchaseOrder);
            saveConsumedSkus(consumedSkus);
        }
    }

    /**
     * Any read or parse exception, or a null parse result, yields a new empty set, so callers
     * never receive null.
     */
    private HashSet<String> loadConsumedSkus() {
        try {
            String json = AppUtils.readFile(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), true);
            HashSet<String> result = com.appsflyer.JsonMapper.get().fromJson(json, new TypeToken<Set<String>>() {
            }.getType());
            return result == null ? new HashSet<String>() : result;
        } catch (Exception e) {
        }
        return new HashSet<>();
    }

    /**
     * Returns false when writing throws; the callers in this class ignore the result.
     */
    private boolean saveConsumedSkus(HashSet<String> skus) {
        try {
            AppUtils.writeFile(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), com.appsflyer.JsonMapper.get().toJson(skus), true);
            return true;
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Hands this object to SdkFacade as its callback and subscribes it to the three event types
     * that onEvent handles.
     */
    public void registerListeners(Activity activity) {
        SdkFacade.init(activity, this);

        EventBus.getInstance().register(this, EventType.MESSAGE_RECEIVED);
        EventBus.getInstance().register(this, EventType.CONNECTION_STATE_CHANGED);
        EventBus.getInstance().register(this, EventType.PURCHASES_UPDATED);
    }


    /**
     * expireTime is multiplied by 1000 and compared with server time, so it is treated as seconds
     * against milliseconds: with expireTime 100 and server time 99000, 100000 >= 99000 and the
     * purchase is tracked. Equal values count as unexpired; an expired purchase is only logged.
     */
    private void trackPurchase(final UserModels.Purchase purchase) {

        if (purchase.expireTime * 1000L >= NewSdkTime.getInstance().getServerTime()) {

            expiringPurchases.remove(purchase);
            expiringPurchases.add(purchase);
            com.appsflyer.AppLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + purchase.id);

        } else {
            com.appsflyer.AppLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + purchase.id);
        }
    }


    @Override
    public void onToken(String token) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        try {
            JSONObject val = new JSONObject(token);
            final String orderId = val.getString(StringDecoder.decode(new byte[]{66, 66, 14, 7, 20, 84, 70, 121, 5}, ""));

            List<UserModels.Purchase> existingPurchases = null;
            if (NewSession.getInstance().userInfo != null && NewSession.getInstance().userInfo.purchases != null) {
                existingPurchases = NewSession.getInstance().userInfo.purchases;
            }

            // A PurchaseRequest is sent when the session has no purchases, has none with this id,
            // or has one that is expired; only a matching unexpired purchase is tracked without a
            // request.
            if (existingPurchases == null || existingPurchases.size() == 0) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                consumeOrder(val);
            } else {
                UserModels.Purchase purchase = findPurchaseById(orderId);

                if (purchase == null) {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    consumeOrder(val);
                } else {
                    // The strict less-than here pairs with the greater-or-equal in trackPurchase,
                    // so a purchase expiring exactly at server time goes to tracking.
                    if (purchase.expireTime * 1000L < NewSdkTime.getInstance().getServerTime()) {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                        consumeOrder(val);
                    } else {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                        trackPurchase(purchase);
                    }
                }

            }
            com.appsflyer.AppLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + (existingPurchases == null || existingPurchases.size() == 0));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchased(String products, String signatures) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        addPendingEvent(products, signatures);
    }

    @Override
    public void onCode(int responseCode) {
        // Not used
    }

    /**
     * After SdkFacade finishes, builds one list per configured product group for the products the
     * SDK knows, with each SKU's title and price. A product whose getProductTitle result is empty
     * is skipped, so only products the SDK returned a title for are passed on.
     */
    @Override
    public void onFinished() {
        if (config == null) {
            return;
        }

        if (config.inAppProducts != null) {
            List<m_2> list = new LinkedList<>();

            for (ConfigModels.ProductItem item : config.inAppProducts) {
                String price = SdkFacade.getProductTitle(item.sku);
                // The variable named price holds the title from getProductTitle; the price itself
                // comes from getProductPrice below.
                if (TextUtils.isEmpty(price)) {
                    continue;
                }
                m_2 info = new m_2();
                info.id = item.sku;
                info.aiV = price;
                info.aiW = SdkFacade.getProductPrice(item.sku);
                info.type = StringDecoder.decode(new byte[]{}, "");
                list.add(info);
            }

            // The list built from inAppProducts goes to logSubscriptionList, and the list from
            // subscriptionProducts goes to logPurchaseList below. Each list is passed even when
            // empty, as long as its config list is non-null.
            DelegatingLogger.getInstance().logSubscriptionList(list);
        }

        if (config.subscriptionProducts != null) {
            List<m_2> list = new LinkedList<>();

            for (ConfigModels.ProductItem item : config.subscriptionProducts) {
                String price = SdkFacade.getProductTitle(item.sku);
                if (TextUtils.isEmpty(price)) {
                    continue;
                }
                m_2 info = new m_2();
                info.id = item.sku;
                info.aiV = price;
                info.aiW = SdkFacade.getProductPrice(item.sku);
                info.type = StringDecoder.decode(new byte[]{}, "");
                list.add(info);
            }

            DelegatingLogger.getInstance().logPurchaseList(list);
        }
    }

    public boolean isBillingInitSuccess() {
        return SdkFacade.isBillingInitSuccess();
    }

    /**
     * Merges the requests saved by onPause back into pendingEvents.
     */
    public void onResume(Activity activity) {
        loadPendingEvents();
    }

    /**
     * Writes pendingEvents to file, and the in-memory map is then cleared.
     */
    public void onPause(Activity activity) {
        savePendingEvents();
    }

    /**
     * Only CONNECTED triggers work; every other state is ignored.
     */
    private void onStateChanged(ConnectionStateHolder.ConnectionState state) {
        switch (state) {
            case CONNECTED:
                refreshConfig();
                break;
        }
    }

    /**
     * When a billing config is present, stores it, collects the SKUs of both product groups into
     * arrays and queries inventory for them. An array stays null when its product list is null.
     */
    private void refreshConfig() {
        ConfigModels.BillingConfig pConfig = null;
        ExtendedConfigResponse.ConfigHolder config = NewFeatureFlags.getInstance().getConfig();
        if (config != null && config.payment != null && config.payment.billingConfig != null) {
            pConfig = config.payment.billingConfig;
            this.config = pConfig;
        }

        if (pConfig != null) {
            String[] subSkus = null;
            if (pConfig != null && pConfig.subscriptionProducts != null) {
                subSkus = new String[pConfig.subscriptionProducts.size()];
                for (int i = 0; i < pConfig.subscriptionProducts.size(); i++) {
                    subSkus[i] = pConfig.subscriptionProducts.get(i).sku;
                }
            }

            String[] purchaseSkus = null;
            if (pConfig.inAppProducts != null) {
                purchaseSkus = new String[pConfig.inAppProducts.size()];
                for (int i = 0; i < pConfig.inAppProducts.size(); i++) {
                    purchaseSkus[i] = pConfig.inAppProducts.get(i).sku;
                }
            }

            // The device id is handed to the SDK before the inventory query that follows.
            SdkFacade.setAdId(NewConfigStore.getInstance().getDeviceId());
            SdkFacade.queryInventory(purchaseSkus, subSkus);
        }

        // These run on every CONNECTED event, even when no billing config is available: purchases
        // are restored and unanswered PackageRequests are resent.
        SdkFacade.restorePurchases();
        retryPendingEvents();
    }

    /**
     * Copies four string fields from the token JSON into a PurchaseRequest, using empty strings
     * for missing ones so the request is still sent. One counter event is logged before sending
     * and another only when sendRequest returns true.
     */
    private void consumeOrder(final JSONObject params) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        EventTracker.logCountEventFlagged(StringDecoder.decode(new byte[]{}, ""), 1, true);

        PurchaseRequest request = new PurchaseRequest();
        request.data.orderId = params.optString(StringDecoder.decode(new byte[]{}, ""), "");
        request.data.packageName = params.optString(StringDecoder.decode(new byte[]{}, ""), "");
        request.data.sku = params.optString(StringDecoder.decode(new byte[]{}, ""), "");
        request.data.price = params.optString(StringDecoder.decode(new byte[]{}, ""), "");

        if (ConnectionManager.getInstance().sendRequest(request)) {
            EventTracker.logCountEventFlagged(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * Builds a PackageRequest from the purchase data, signature and this app's package name, and
     * sends it whatever the outcome of the parsing below.
     */
    private void addPendingEvent(final String data, final String signature) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        EventTracker.logCountEventFlagged(StringDecoder.decode(new byte[]{}, ""), 1, true);

        PackageRequest request = new PackageRequest();
        request.data.appName = data;
        request.data.versionName = signature;
        request.data.packageName = AppHolder.getApplication().getPackageName();

        String optString = "";

        try {
            // The request is stored for retry only when the data parses as JSON and the chosen
            // field is non-empty; otherwise it is sent once and never retried. A second purchase
            // with the same key replaces the first.
            optString = new JSONObject(request.data.appName).optString(StringDecoder.decode(new byte[]{}, ""), "");
            if (!TextUtils.isEmpty(optString)) {
                // Storing before sending means a result that arrives quickly can still find and
                // remove this entry.
                pendingEvents.put(optString, request);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (ConnectionManager.getInstance().sendRequest(request)) {
            EventTracker.logCountEventFlagged(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * Scans the session purchases in order and returns the first whose id matches under
     * TextUtils.equals, so two nulls also match. Returns null when the session has no purchase
     * list or it is empty.
     */
    UserModels.Purchase findPurchaseById(final String id) {
        List<UserModels.Purchase> existingPurchases = null;

        if (NewSession.getInstance().userInfo != null &&
                NewSession.getInstance().userInfo.purchases != null) {
            existingPurchases = NewSession.getInstance().userInfo.purchases;
        }

        if (existingPurchases == null || existingPurchases.size() == 0) {
            return null;
        }

        UserModels.Purchase foundItem = null;
        for (UserModels.Purchase purchase : existingPurchases) {
            if (TextUtils.equals(purchase.id, id)) {
                foundItem = purchase;
                break;
            }
        }

        return foundItem;
    }

    @Override
    public void onEvent(EventType eventType, Object data) {
        switch (eventType) {
            case MESSAGE_RECEIVED:
                handleMessage((ResponseEvent) data);
                break;
            case CONNECTION_STATE_CHANGED:
                onStateChanged((ConnectionStateHolder.ConnectionState) data);
                break;
            case PURCHASES_UPDATED:
                reportPurchases();
                break;
        }
    }

    /**
     * Splits session purchases by SdkFacade.isPurchased. Owned ones are passed on with their id
     * and expiry in milliseconds and are tracked. The rest are passed on with their order id,
     * except orders already in the consumed file. Nothing happens when the session has no purchase
     * list.
     */
    private void reportPurchases() {
        List<UserModels.Purchase> existingPurchases = null;

        if (NewSession.getInstance().userInfo != null &&
                NewSession.getInstance().userInfo.purchases != null) {
            existingPurchases = NewSession.getInstance().userInfo.purchases;
        }

        if (existingPurchases != null) {
            if (DebugFlags.isDebug()) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + com.appsflyer.JsonMapper.get().toJson(existingPurchases));
            }

            List<com.appsflyer.a_2> alivePurchases = new LinkedList<>();
            List<i_2> deadPurchases = new LinkedList<>();
            final HashSet<String> consumedSkus = loadConsumedSkus();
            final Set<String> currentSkus = new HashSet<>();

            for (UserModels.Purchase purchase : existingPurchases) {
                boolean purchased = SdkFacade.isPurchased(purchase.id);
                if (purchased) {
                    com.appsflyer.a_2 info = new com.appsflyer.a_2();
                    info.id = purchase.id;
                    info.expireTime = purchase.expireTime * 1000L;
                    alivePurchases.add(info);

                    trackPurchase(purchase);
                } else {
                    // The order id is collected before the consumed check, so an already consumed
                    // order still listed by the session survives the pruning below.
                    currentSkus.add(purchase.orderId);
                    if (consumedSkus.contains(purchase.orderId)) {
                        continue;
                    }
                    i_2 info = new i_2();
                    info.id = purchase.id;
                    info.orderId = purchase.orderId;
                    deadPurchases.add(info);
                }
            }

            // Drops consumed order ids the session no longer lists among unowned purchases. With a
            // stored set of {A, B} and unowned orders {B, C}, C is reported, B is skipped, and the
            // file is rewritten as {B}.
            Iterator<String> iterator = consumedSkus.iterator();
            while (iterator.hasNext()) {
                String sku = iterator.next();
                if (!currentSkus.contains(sku)) {
                    iterator.remove();
                }
            }

            saveConsumedSkus(consumedSkus);

            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

            // Unowned purchases go to logInstallList and owned ones to logEventList.
            DelegatingLogger.getInstance().logInstallList(deadPurchases);
            DelegatingLogger.getInstance().logEventList(alivePurchases);
        }
    }

    /**
     * Dispatches on event.type by comparing it with four decoded strings, and the first match
     * wins; a type matching none is ignored. A null type throws NullPointerException out of
     * onEvent.
     */
    private void handleMessage(ResponseEvent event) {
        String type = event.type;
        if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleAck(event);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleStatusMessage(event);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            removeExpiredPurchases(event.body);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleResultMessage(event);
        }
    }

    private void handleAck(ResponseEvent message) {
        try {
            JSONObject val = new JSONObject(message.body);
            if (val.has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException ex) {
        }
    }

    /**
     * Reads a nested status object and its integer code; a code of 0 logs a counter event, and any
     * other code is only logged. Every exception, including a missing or malformed body, is
     * swallowed.
     */
    private void handleStatusMessage(ResponseEvent message) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            JSONObject val = new JSONObject(message.body);

            if (val.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject status = val.getJSONObject(StringDecoder.decode(new byte[]{}, ""));

                if (status.has(StringDecoder.decode(new byte[]{}, ""))) {
                    int code = status.getInt(StringDecoder.decode(new byte[]{}, ""));

                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);

                    if (code == 0) {
                        EventTracker.logCountEventFlagged(StringDecoder.decode(new byte[]{}, ""), 1, true);
                    }
                }
            } else if (val.has(StringDecoder.decode(new byte[]{}, ""))) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + val.getString(StringDecoder.decode(new byte[]{}, "")));
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Looks up a pending request by a name carried in the result. A status of 200 counts a success
     * and removes the request, -1 removes it without counting, and any other status leaves it in
     * place. A request left in place is resent on the next CONNECTED event. An empty name leaves
     * the map unchanged.
     */
    private void handleResultMessage(ResponseEvent message) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            JSONObject val = new JSONObject(message.body);

            if (val.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject result = val.getJSONObject(StringDecoder.decode(new byte[]{}, ""));

                if (result.has(StringDecoder.decode(new byte[]{}, ""))) {
                    int status = result.getInt(StringDecoder.decode(new byte[]{}, ""));

                    if (status == 200) {
                        EventTracker.logCountEventFlagged(StringDecoder.decode(new byte[]{}, ""), 1, true);

                        final String appName = result.optString(StringDecoder.decode(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(appName)) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + status);
                            pendingEvents.remove(appName);
                        }
                    } else if (status == -1) {
                        final String appName = result.optString(StringDecoder.decode(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(appName)) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + status);
                            pendingEvents.remove(appName);
                        }
                    } else {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + status);
                    }
                }
            } else if (val.has(StringDecoder.decode(new byte[]{}, ""))) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + val.getString(StringDecoder.decode(new byte[]{}, "")));
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Resends every pending request. The loop walks a copy because addPendingEvent puts entries
     * back into pendingEvents during the loop, and changing the map being iterated would throw
     * ConcurrentModificationException.
     */
    private void retryPendingEvents() {
        if (pendingEvents == null || pendingEvents.isEmpty()) {
            return;
        }

        HashMap<String, PackageRequest> tempPendingEvents = new HashMap<>(pendingEvents);

        Iterator<Map.Entry<String, PackageRequest>> iterator = tempPendingEvents.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, PackageRequest> next = iterator.next();
            // The old key is removed before addPendingEvent runs, so the entry comes back only if
            // the stored data still parses to a non-empty key.
            pendingEvents.remove(next.getKey());

            PackageRequest request = next.getValue();
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

            addPendingEvent(request.data.appName, request.data.versionName);

            // Removing from the copy does not touch pendingEvents.
            iterator.remove();
        }
    }

    /**
     * Returns early on an empty file or an empty or null map. putAll lets file entries replace
     * in-memory ones with the same key, and exceptions are swallowed.
     */
    private void loadPendingEvents() {
        try {
            String json = AppUtils.readFile(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), true);
            if (TextUtils.isEmpty(json)) {
                return;
            }

            HashMap<String, PackageRequest> result = com.appsflyer.JsonMapper.get().fromJson(json, new TypeToken<HashMap<String, PackageRequest>>() {
            }.getType());

            if (result == null || result.isEmpty()) {
                return;
            }

            pendingEvents.putAll(result);
        } catch (Exception e) {
        }
    }

    /**
     * Writes the whole map, even an empty one, replacing the file's contents. The map is cleared
     * only after writeFile returns, since an exception skips the clear.
     */
    private void savePendingEvents() {
        try {
            if (pendingEvents != null) {
                String json = com.appsflyer.JsonMapper.get().toJson(pendingEvents);
                if (TextUtils.isEmpty(json)) {
                    return;
                }

                AppUtils.writeFile(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), json, true);
                pendingEvents.clear();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns early when the body parses and contains a decoded key; a body that fails to parse
     * still goes on to the pruning below.
     */
    private void removeExpiredPurchases(String response) {
        try {
            JSONObject val = new JSONObject(response);
            if (val.has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException ex) {
        }

        boolean needsUpdate = false;

        final Iterator<UserModels.Purchase> iterator = expiringPurchases.iterator();

        while (iterator.hasNext()) {
            UserModels.Purchase purchase = iterator.next();

            // An entry is removed when its expiry in milliseconds is below server time: with
            // expireTime 50 and server time 60000, 50000 < 60000 and the entry is removed.
            if (purchase.expireTime * 1000L < NewSdkTime.getInstance().getServerTime()) {
                iterator.remove();
                needsUpdate = true;
            }
        }

        if (needsUpdate) {
            // Some tracked purchases have expired; restore purchases to refresh their state
            SdkFacade.restorePurchases();
        }
    }

}
