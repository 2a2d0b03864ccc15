package billing;

import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.bridge2.ActivityTracker;
import app.bridge2.GameBridge;
import event.bus.OldEventBus;
import event.bus.OldEventNames;
import layaair.game.browser.ExportJavaFunction;
import start.StartApp;
import tasks.TaskRunner;
import testing.GameServer;
import testing.MetaData;

/** Billing as the JS game calls GameBridge after the start, against the game-server and Play Billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    static final String VIP = "{\"productId\":\"vip_month\",\"orderId\":\"GPA.2\",\"purchaseToken\":\"tok-vip\"}";
    // as the old path reads the catalog, "products" holds the subscriptions (CatalogResponse)
    static final String CATALOG = "{\"data\":{\"subscriptions\":[],\"products\":[{\"id\":1,\"product\":{\"productId\":\"vip_month\"}}]}}";
    final long expire = System.currentTimeMillis() + 3_600_000;
    GameServer server;

    @After
    public void tearDown() throws Exception {
        BillingClient.reset();
        OldSdkTime.getInstance().syncTime(System.currentTimeMillis());
        server.stop();
    }

    /** Old path: the server answers the catalog by shape, the entitlement fetch (no body) with one entitlement. */
    void startOld() throws Exception {
        server = new GameServer().start().answer("", body -> JsonParser.parseString(body == null ? "{\"entitlements\":"
                + "[{\"productId\":\"vip_month\",\"expireTime\":" + expire + "}]}" : body.toString().contains("skus") ? CATALOG : "{\"data\":{}}"));
        BillingClient.addSkuDetails(new SkuDetails("{\"productId\":\"vip_month\",\"title\":\"VIP Month\",\"price\":\"$4.99\"}"));
        BillingClient.addOwnedPurchase(new Purchase(VIP, "sig-vip"));
        start(false);
    }

    @Test
    public void oldPathEntitlementsReachJsRestoreVerifiesAndAnOrderIsConsumed() throws Exception {
        startOld();
        await(() -> js("VIP Month") && js("$4.99") && js("" + expire)); // the catalog and the entitlement list
        await(() -> frames("tok-vip") > 0); // restore: the owned subscription is sent for verification
        GameBridge.consumeBillingIapPurchase("42");
        await(() -> frames("\"body\":{\"id\":42}") == 1);
        // consumed once: the consumed set's file name is hidden (BillingController.java:220,236), nothing is kept
    }

    @Test
    public void oldPathPrunesEntitlementsExpiredByServerTimeAndRestores() throws Exception {
        startOld();
        await(() -> js("" + expire) && frames("tok-vip") > 0);
        // the expiry check, as its producer would post it (none reaches it: the server-time sync is stopped, OldSdkTime.java:43)
        OldEventBus.getInstance().post(OldEventNames.CHECK_EXPIRED, null);
        GameBridge.consumeBillingIapPurchase("7"); // frames are ordered: once this one is in, all before it are
        await(() -> frames("\"body\":{\"id\":7}") == 1);
        int verified = frames("tok-vip");
        // the server clock is 2 h ahead (its own sync is stopped by a hidden key, OldSdkTime.java:43)
        OldSdkTime.getInstance().syncTime(System.currentTimeMillis() + 7_200_000);
        OldEventBus.getInstance().post(OldEventNames.CHECK_EXPIRED, null);
        await(() -> frames("tok-vip") > verified);
    }

    static void start(boolean newSdk) throws Exception {
        MetaData.set("switch.new_sdk", String.valueOf(newSdk));
        set(TaskRunner.getInstance(), "started");
        set(TaskRunner.getInstance(), "transportStarted");
        set(ActivityTracker.getInstance(), "initialized");
        synchronized (ExportJavaFunction.calls) { ExportJavaFunction.calls.clear(); }
        StartApp.launch();
        GameBridge.init("true");
    }

    static void set(Object target, String field) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, false);
    }

    int frames(String text) {
        return (int) server.received.stream().filter(f -> f.contains(text)).count();
    }

    static boolean js(String text) {
        synchronized (ExportJavaFunction.calls) {
            return ExportJavaFunction.calls.stream().anyMatch(c -> c.contains(text));
        }
    }

    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("condition not reached", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }
}
